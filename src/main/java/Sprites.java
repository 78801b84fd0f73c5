import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads the binary sprite tables (big-endian shorts) and draws one frame of an image.
 */
public final class Sprites {

    /** Rows of frame numbers, one row per animation. */
    static short[][] loadFrames(String name) {
        return loadRows(name);
    }

    /** One {x, y, w, h} rectangle per frame. */
    static short[][] loadRects(String name) {
        return loadRows(name);
    }

    /** The drawing offset {dx, dy}. */
    static short[] loadOffsets(String name) {
        DataInputStream in = open(name);
        try {
            return readRow(in);
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    private static short[][] loadRows(String name) {
        DataInputStream in = open(name);
        try {
            short[][] rows = new short[in.readShort()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = readRow(in);
            }
            return rows;
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    private static DataInputStream open(String name) {
        return new DataInputStream(Sprites.class.getResourceAsStream(name));
    }

    private static short[] readRow(DataInputStream in) throws IOException {
        short[] row = new short[in.readShort()];
        for (int i = 0; i < row.length; i++) {
            row[i] = in.readShort();
        }
        return row;
    }

    static void draw(Graphics g, Image image, short[] rect, short[] offsets, int x, int y, int anchor, boolean mirror) {
        g.drawRegion(image, rect[0], rect[1], rect[2], rect[3], mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x + offsets[0], y + offsets[1], anchor);
    }
}
