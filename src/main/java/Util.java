import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Shared helpers: images, clipping, rectangle tests, sounds and random numbers.
 */
public final class Util {
    private static Random random = new Random();

    /**
     * One set of art ships, so every quality loads the same file.
     */
    static Image loadImage(String name, byte quality) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    /** Clips to the whole view. */
    static void resetClip(Graphics g) {
        g.setClip(0, 0, Level.viewWidth, Level.viewHeight);
    }

    static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** A short tone, higher for a higher number. */
    static void playSound(int sound) {
        try {
            Manager.playTone(60 + sound * 3, 80, 60);
        } catch (MediaException e) {
        }
    }

    static boolean chance(int percent) {
        return random.nextInt(100) < percent;
    }

    /** Both ends included. */
    static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
