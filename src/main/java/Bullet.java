import javax.microedition.lcdui.Graphics;

/**
 * An enemy tank's bullet; it flies 6 pixels a frame until it hits or leaves the walkable tiles.
 */
public final class Bullet {
    static final int bulletWidth = 6;
    static final int bulletHeight = 6;
    /** Colours by shotType. */
    private static final int[] colours = {0xffffff, 0xffe040, 0xff8020, 0xff4040, 0xff40ff, 0x40ffff, 0x40ff40, 0xff2080};
    /** Top-left corner in world pixels. */
    int[] position = new int[2];
    boolean hit;
    int shotType;
    private int direction;

    /** Centred on the muzzle point (x, y). */
    Bullet(int x, int y, int direction, int shotType, EnemyTank tank) {
        position[0] = x - bulletWidth / 2;
        position[1] = y - bulletHeight / 2;
        this.direction = direction;
        this.shotType = shotType;
    }

    boolean isFinished() {
        return hit || !Shot.isCentreWalkable(position, bulletWidth);
    }

    void paint(Graphics g) {
        Shot.advance(position, direction, 6);
        g.setColor(colours[shotType]);
        g.fillArc(position[0] - Level.cameraX, position[1] - Level.cameraY, bulletWidth, bulletHeight, 0, 360);
        g.setColor(0);
        g.drawArc(position[0] - Level.cameraX, position[1] - Level.cameraY, bulletWidth - 1, bulletHeight - 1, 0, 360);
    }
}
