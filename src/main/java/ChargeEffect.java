import javax.microedition.lcdui.Graphics;

/**
 * The charge around the hero: four sparks close in on the point as the charge fills, then a
 * pulsing ring shows it full.
 */
public final class ChargeEffect {
    int frame;
    private int x;
    private int y;
    private int length;

    /** At a world point, for a charge of length frames. */
    void start(int x, int y, int length) {
        this.x = x;
        this.y = y;
        this.length = length;
        frame = 0;
    }

    void paintCharging(Graphics g) {
        int r = 4 + 24 * Math.max(0, length - frame) / length;
        int sx = x - Level.cameraX;
        int sy = y - Level.cameraY;
        g.setColor(frame % 2 == 0 ? 0x80e0ff : 0xffffff);
        g.fillRect(sx - r - 2, sy - 2, 4, 4);
        g.fillRect(sx + r - 2, sy - 2, 4, 4);
        g.fillRect(sx - 2, sy - r - 2, 4, 4);
        g.fillRect(sx - 2, sy + r - 2, 4, 4);
        frame++;
    }

    void paintFull(Graphics g) {
        int r = 14 + frame % 4 * 2;
        g.setColor(frame % 2 == 0 ? 0xffffff : 0x80e0ff);
        g.drawArc(x - Level.cameraX - r, y - Level.cameraY - r, r * 2, r * 2, 0, 360);
        frame++;
    }
}
