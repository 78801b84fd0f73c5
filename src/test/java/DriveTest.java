/*
 * Checks play from the first stage: the tanks' 20-frame freeze, six-pixel moves with the camera
 * held inside the map, stops at walls, blocks and tanks, and that pausing halts the 50 ms loop
 * while resuming keeps the same hero.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Start, drive, pause and resume. */
public class DriveTest extends GameTest {
    @Test
    public void stageOneStartsWithFrozenTanks() {
        assertEquals(1, World.state);
        assertEquals(7 * 32, hero.x);
        assertEquals(18 * 32, hero.y);
        frames(1);
        assertEquals(4, World.obstacles.size());
        int x = tank(0).x;
        int y = tank(0).y;
        // World.update frees the tanks once frozenFrames reaches 20, so 19 frames in, the first
        // tank has not moved; 12 more give it time to go.
        frames(18);
        assertEquals(x, tank(0).x);
        assertEquals(y, tank(0).y);
        frames(12);
        assertTrue(tank(0).x != x || tank(0).y != y);
    }

    @Test
    public void arrowsDriveSixPixelsAFrameWithTheCameraOnTheHero() {
        press(Canvas.UP);
        frames(1);
        assertEquals(18 * 32 - 6, hero.y);
        // The start row is near the map's bottom, so scrollTo clamps cameraY to the last full
        // view, mapRows * 32 - 320.
        assertEquals(Level.mapRows * 32 - 320, Level.cameraY);
        assertEquals(120, hero.x - Level.cameraX);
        hero.y = 300;
        frames(1);
        assertEquals(147, hero.y - Level.cameraY);
        release(Canvas.UP);
        press(Canvas.DOWN);
        hero.y = 18 * 32;
        frames(3);
        // The wall row 19 stops the hero's bottom edge at its top, and a hero that stands still
        // raises no dust.
        assertEquals(19 * 32 - hero.height, hero.y);
        frames(4);
        for (int i = 0; i < 4; i++) {
            frames(1);
            assertTrue(hero.burstEffect.isFinished());
        }
    }

    @Test
    public void cornersSlideWhileBlocksAndTanksPushBack() {
        frames(1);
        only(3, 224, 352);
        // Only the top right corner meets the wall at column 8, row 13.
        hero.x = 240;
        hero.y = 450;
        press(Canvas.UP);
        frames(1);
        assertEquals(239, hero.x);
        assertEquals(14 * 32 - 1, hero.y);
        frames(16);
        assertEquals(352 + tank(0).height + 1, hero.y);
        // The block at column 2, row 6 spans 65 to 95.
        hero.x = 66;
        hero.y = 230;
        frames(2);
        // The block's corner is at 65, 193 and it is 30 tall, so the hero stops at 224, leaving a
        // one-pixel gap as it does below the tank.
        assertEquals(6 * 32 + 1 + 31, hero.y);
    }

    @Test
    public void pauseStopsTheLoopAndResumeGoesOn() throws Exception {
        press(Canvas.UP);
        GameMIDlet.instance.startApp();
        Thread.sleep(300);
        int y = hero.y;
        assertTrue(y < 18 * 32);
        GameMIDlet.instance.pauseApp();
        // The loop may be mid-step when stop is set, so this wait lets that step end before the
        // position is read.
        Thread.sleep(150);
        y = hero.y;
        Thread.sleep(300);
        assertEquals(y, hero.y);
        GameMIDlet.instance.startApp();
        Thread.sleep(300);
        // MainCanvas makes its World once, so the resume goes on with the same hero.
        assertSame(hero, World.hero);
        assertTrue(hero.y < y);
        // Stops the restarted loop so its thread does not keep running past this test.
        canvas.hideNotify();
        Thread.sleep(150);
    }
}
