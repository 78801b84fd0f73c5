import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator, stops its loop and lets each test step the frames.
 */
public abstract class GameTest {
    static MainCanvas canvas;
    static World world;
    static Hero hero;
    static Graphics g;

    @Before
    public void startStageOne() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            for (int i = 0; i < 100 && canvas == null; i++) {
                Thread.sleep(50);
                canvas = (MainCanvas) Display.getDisplay(GameMIDlet.instance).getCurrent();
            }
            canvas.hideNotify();
            Thread.sleep(200);
            world = canvas.world;
            hero = World.hero;
            g = Image.createImage(240, 320).getGraphics();
        }
        for (int action : new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE}) {
            canvas.keyReleased(canvas.getKeyCode(action));
        }
        canvas.keyReleased(Canvas.KEY_NUM0);
        MainCanvas.isFirePressed();
        Hero.resetStats();
        world.startStage(1);
    }

    /** Steps the world as the game loop does. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            world.update();
            world.paint(g);
        }
    }

    static void press(int action) {
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    static void release(int action) {
        canvas.keyReleased(canvas.getKeyCode(action));
    }

    /** Lets FIRE go after one held frame, then steps a frame. */
    static void fire() {
        press(Canvas.FIRE);
        frames(1);
        release(Canvas.FIRE);
        frames(1);
    }

    static EnemyTank tank(int index) {
        return (EnemyTank) World.obstacles.elementAt(index);
    }

    /** After the tanks have joined, keeps only the tank at index, placed at (x, y). */
    static EnemyTank only(int index, int x, int y) {
        EnemyTank tank = tank(index);
        World.obstacles.removeAllElements();
        World.obstacles.addElement(tank);
        tank.x = x;
        tank.y = y;
        return tank;
    }

    /** The type 2 tank, standing that far straight above the hero and facing it; it fires on frame 29. */
    static EnemyTank gunner(int distance) {
        frames(1);
        EnemyTank tank = only(2, hero.x, hero.y - distance);
        tank.direction = 1;
        tank.speed = 0;
        return tank;
    }
}
