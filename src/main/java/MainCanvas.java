import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen view of the world. It keeps the keys held down for the game loop: the arrows,
 * FIRE (hold to charge, let go to shoot) and the 0 key for the skill.
 */
public class MainCanvas extends Canvas {
    GameController controller;
    /** Made once, so a resume goes on with the same game. */
    World world;
    private static boolean up;
    private static boolean down;
    private static boolean left;
    private static boolean right;
    private static boolean fire;
    private static boolean fireReleased;
    private static boolean skillKey;

    public MainCanvas() {
        setFullScreenMode(true);
        world = new World();
    }

    protected void paint(Graphics g) {
        world.paint(g);
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean held) {
        if (keyCode == KEY_NUM0) {
            skillKey = held;
            return;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                up = held;
                break;
            case DOWN:
                down = held;
                break;
            case LEFT:
                left = held;
                break;
            case RIGHT:
                right = held;
                break;
            case FIRE:
                fireReleased |= fire && !held;
                fire = held;
                break;
        }
    }

    /** Stops the game loop; the next startApp starts a new one. */
    public void hideNotify() {
        if (controller != null) {
            controller.stop();
        }
    }

    static boolean isUpPressed() {
        return up;
    }

    static boolean isDownPressed() {
        return down;
    }

    static boolean isLeftPressed() {
        return left;
    }

    static boolean isRightPressed() {
        return right;
    }

    /** FIRE is held. */
    static boolean isChargePressed() {
        return fire;
    }

    /** FIRE was let go since the last call, which clears it. */
    static boolean isFirePressed() {
        boolean released = fireReleased;
        fireReleased = false;
        return released;
    }

    static boolean isSkillKeyDown() {
        return skillKey;
    }
}
