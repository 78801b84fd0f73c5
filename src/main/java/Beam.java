import javax.microedition.lcdui.Graphics;

/**
 * The hero's beam (skill 4), a 10-pixel bar in screen pixels from the muzzle to the view's edge.
 * Hero.paint picks the look of each frame; these draw the thin, the bright and the dim bar.
 */
public final class Beam {
    boolean active;
    int direction;
    int frame;
    int x;
    int y;
    int width;
    int height;

    /** The hero owns the beam; fire is given its muzzle. */
    Beam(Hero hero) {
    }

    /** From the muzzle, a world point, toward the view's edge in that direction. */
    void fire(int x, int y, int direction) {
        int sx = x - Level.cameraX;
        int sy = y - Level.cameraY;
        this.direction = direction;
        frame = 0;
        active = true;
        if (direction > 1) {
            this.x = direction == 2 ? 0 : sx;
            this.y = sy - 5;
            width = direction == 2 ? sx : Level.viewWidth - sx;
            height = 10;
        } else {
            this.x = sx - 5;
            this.y = direction == 0 ? 0 : sy;
            width = 10;
            height = direction == 0 ? sy : Level.viewHeight - sy;
        }
    }

    void drawHorizontalEnds(Graphics g) {
        g.setColor(16767544);
        g.fillRect(x, y + 4, width, 2);
    }

    void drawHorizontalOn(Graphics g) {
        g.setColor(16775296);
        g.fillRect(x, y, width, 10);
        g.setColor(16777215);
        g.fillRect(x, y + 3, width, 4);
    }

    void drawHorizontalOff(Graphics g) {
        g.setColor(16767544);
        g.fillRect(x, y + 2, width, 6);
    }

    void drawVerticalEnds(Graphics g) {
        g.setColor(16767544);
        g.fillRect(x + 4, y, 2, height);
    }

    void drawVerticalOn(Graphics g) {
        g.setColor(16775296);
        g.fillRect(x, y, 10, height);
        g.setColor(16777215);
        g.fillRect(x + 3, y, 4, height);
    }

    void drawVerticalOff(Graphics g) {
        g.setColor(16767544);
        g.fillRect(x + 2, y, 6, height);
    }
}
