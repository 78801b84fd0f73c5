import javax.microedition.lcdui.Graphics;

/**
 * A shot of the hero's. Frames 0 to 2 are plain shots of rising level; from 3 on it is charged.
 */
public final class Shot {
    static final int shotWidth = 8;
    static final int shotHeight = 8;
    private static int[] centre = new int[2];
    /** Top-left corner in world pixels. */
    int[] position = new int[2];
    boolean hit;
    private int direction;
    private int frame;

    /** Centred on the muzzle point (x, y). */
    Shot(int x, int y, int direction, int frame, Hero hero) {
        position[0] = x - shotWidth / 2;
        position[1] = y - shotHeight / 2;
        this.direction = direction;
        this.frame = frame;
    }

    boolean isCharged() {
        return frame >= 3;
    }

    boolean isFinished() {
        return hit || !isCentreWalkable(position, shotWidth);
    }

    void paint(Graphics g) {
        advance(position, direction, 10);
        int sx = position[0] - Level.cameraX;
        int sy = position[1] - Level.cameraY;
        if (isCharged()) {
            g.setColor(0x80e0ff);
            g.fillArc(sx - 2, sy - 2, shotWidth + 4, shotHeight + 4, 0, 360);
            g.setColor(0xffffff);
            g.fillArc(sx + 1, sy + 1, shotWidth - 2, shotHeight - 2, 0, 360);
        } else {
            g.setColor(frame == 0 ? 0xffe040 : frame == 1 ? 0xffa020 : 0xff6020);
            g.fillArc(sx + 1, sy + 1, shotWidth - 2, shotHeight - 2, 0, 360);
        }
    }

    /** Moves a top-left position by step pixels in direction 0 up, 1 down, 2 left or 3 right. */
    static void advance(int[] position, int direction, int step) {
        position[direction > 1 ? 0 : 1] += direction % 2 == 0 ? -step : step;
    }

    /** Whether the centre of a size-square at that top-left corner is on a walkable tile. */
    static boolean isCentreWalkable(int[] position, int size) {
        centre[0] = position[0] + size / 2;
        centre[1] = position[1] + size / 2;
        return Level.isWalkable(centre);
    }
}
