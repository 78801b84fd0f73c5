import javax.microedition.lcdui.Graphics;

/**
 * A short animation at a world point, drawn with shapes: 0 dust, 3 and 4 sparks, 10 a ring, 11 an
 * explosion. startPath instead trails dust behind an entity until reset.
 */
public final class Effect {
    /** Frames of each type; 0 for the numbers no effect uses. */
    private static final int[] lengths = {4, 0, 0, 6, 6, 0, 0, 0, 0, 0, 8, 12};
    int type;
    private int x;
    private int y;
    private int frame;
    /** The frames of the current run; 0 when nothing plays. */
    private int frames;
    private Entity trailed;
    private int trailDirection;

    void start(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        trailed = null;
        restart();
    }

    /** Dust behind the entity's back edge for the given heading, looping until reset. */
    void startPath(Entity entity, int direction) {
        start(0, 0, 0);
        trailed = entity;
        trailDirection = direction;
    }

    /** Plays the current effect again from its first frame. */
    void restart() {
        frame = 0;
        frames = lengths[type];
    }

    void reset() {
        frames = 0;
        trailed = null;
    }

    boolean isFinished() {
        return frames == 0;
    }

    void paint(Graphics g) {
        if (frames == 0) {
            return;
        }
        if (trailed != null) {
            x = trailed.x + (trailDirection == 2 ? trailed.width : trailDirection == 3 ? 0 : trailed.width / 2);
            y = trailed.y + (trailDirection == 0 ? trailed.height : trailDirection == 1 ? 0 : trailed.height / 2);
        }
        Util.resetClip(g);
        int sx = x - Level.cameraX;
        int sy = y - Level.cameraY;
        int r;
        if (type == 0) {
            r = 2 + frame * 2;
            g.setColor(frame < 2 ? 0xc8c0a8 : 0x9c9480);
            g.fillArc(sx - r, sy - r, r * 2, r * 2, 0, 360);
        } else if (type == 3 || type == 4) {
            r = 3 + frame * 3;
            g.setColor(type == 3 ? 0xfff060 : 0xffffff);
            g.drawLine(sx - r, sy, sx + r, sy);
            g.drawLine(sx, sy - r, sx, sy + r);
            g.drawLine(sx - r * 2 / 3, sy - r * 2 / 3, sx + r * 2 / 3, sy + r * 2 / 3);
            g.drawLine(sx - r * 2 / 3, sy + r * 2 / 3, sx + r * 2 / 3, sy - r * 2 / 3);
        } else if (type == 10) {
            r = 8 + frame * 3;
            g.setColor(0x60e0ff);
            g.drawArc(sx - r, sy - r, r * 2, r * 2, 0, 360);
            g.drawArc(sx - r + 1, sy - r + 1, r * 2 - 2, r * 2 - 2, 0, 360);
        } else {
            // Grows for six frames and shrinks for six.
            r = 4 + 3 * (frame < 6 ? frame : 11 - frame);
            g.setColor(frame % 2 == 0 ? 0xff8020 : 0xffd040);
            g.fillArc(sx - r, sy - r, r * 2, r * 2, 0, 360);
            g.setColor(0xfff8c0);
            g.fillArc(sx - r / 2, sy - r / 2, r, r, 0, 360);
        }
        frame++;
        if (frame == frames) {
            if (trailed == null) {
                frames = 0;
            } else {
                frame = 0;
            }
        }
    }
}
