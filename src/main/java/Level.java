import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map of one stage, read from a text file with one character a tile: '#' wall, '.' floor,
 * '@' hero start, '0'-'8' enemy of that type, 'o' block, 'a'-'e' skill items, 'A'-'E' upgrade
 * items, '+' repair item. The map and the camera are static, shared with the entities.
 */
public final class Level {
    static final int tileWidth = 32;
    static final int tileHeight = 32;
    static final int viewWidth = 240;
    static final int viewHeight = 320;
    static int mapCols;
    static int mapRows;
    static int cameraX;
    static int cameraY;
    private static char[][] map;
    /** Top-left corners of the 30x30 blocks. */
    private static Vector blocks = new Vector();
    private static int blockX;
    private static int blockY;
    /** The hero's start tile {col, row}. */
    int[] start;
    /** The enemy spawn tiles {col, row}. */
    Vector spawns = new Vector();

    /** Stage 1 reads level1.txt, stage 2 level2.txt, stage 3 level1.txt again, and so on. */
    void load(int stage) {
        String text = read("/level" + ((stage - 1) % 2 + 1) + ".txt");
        Vector lines = new Vector();
        int from = 0;
        while (from < text.length()) {
            int end = text.indexOf('\n', from);
            end = end < 0 ? text.length() : end;
            String line = text.substring(from, end).trim();
            if (line.length() > 0) {
                lines.addElement(line);
            }
            from = end + 1;
        }
        mapRows = lines.size();
        mapCols = ((String) lines.elementAt(0)).length();
        map = new char[mapRows][];
        blocks.removeAllElements();
        spawns.removeAllElements();
        for (int row = 0; row < mapRows; row++) {
            map[row] = ((String) lines.elementAt(row)).toCharArray();
            for (int col = 0; col < mapCols; col++) {
                char c = map[row][col];
                if (c == '@') {
                    start = new int[] {col, row};
                } else if (c >= '0' && c <= '8') {
                    spawns.addElement(new int[] {col, row});
                } else if (c == 'o') {
                    blocks.addElement(new int[] {col * tileWidth + 1, row * tileHeight + 1});
                }
            }
        }
    }

    private static String read(String name) {
        InputStream in = Level.class.getResourceAsStream(name);
        StringBuffer text = new StringBuffer();
        try {
            for (int b = in.read(); b >= 0; b = in.read()) {
                text.append((char) b);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
        return text.toString();
    }

    /** Draws the visible tiles with their items, then the blocks. */
    void paint(Graphics g) {
        Util.resetClip(g);
        for (int row = cameraY / tileHeight; row < mapRows && row * tileHeight < cameraY + viewHeight; row++) {
            for (int col = cameraX / tileWidth; col < mapCols && col * tileWidth < cameraX + viewWidth; col++) {
                int sx = col * tileWidth - cameraX;
                int sy = row * tileHeight - cameraY;
                char c = map[row][col];
                g.setColor(c == '#' ? 0x5a4632 : 0x7c8c4c);
                g.fillRect(sx, sy, tileWidth, tileHeight);
                if (c == '#') {
                    g.setColor(0x3a2a1a);
                    g.drawRect(sx, sy, tileWidth - 1, tileHeight - 1);
                } else if (c >= 'a' && c <= 'e' || c >= 'A' && c <= 'E' || c == '+') {
                    g.setColor(c == '+' ? 0xff4040 : c >= 'a' ? 0x40a0ff : 0xffd040);
                    g.fillRoundRect(sx + 6, sy + 6, 20, 20, 6, 6);
                    g.setColor(0);
                    g.drawChar(c, sx + 16, sy + 8, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            int[] block = (int[]) blocks.elementAt(i);
            g.setColor(0x8c8c8c);
            g.fillRect(block[0] - cameraX, block[1] - cameraY, 30, 30);
            g.setColor(0x404040);
            g.drawRect(block[0] - cameraX, block[1] - cameraY, 29, 29);
        }
    }

    /** A pixel point is walkable on any tile of the map but a wall. */
    static boolean isWalkable(int[] point) {
        if (point[0] < 0 || point[1] < 0) {
            return false;
        }
        int col = point[0] / tileWidth;
        int row = point[1] / tileHeight;
        return col < mapCols && row < mapRows && map[row][col] != '#';
    }

    /** Moves the camera's top-left there, kept within the map. */
    static void scrollTo(int x, int y) {
        cameraX = Math.max(0, Math.min(x, mapCols * tileWidth - viewWidth));
        cameraY = Math.max(0, Math.min(y, mapRows * tileHeight - viewHeight));
    }

    /**
     * Picks up the item under the hero's centre. Returns true for a skill item, whose skill the
     * caller then makes ready.
     */
    static boolean checkTrigger(Hero hero) {
        int col = (hero.x + hero.width / 2) / tileWidth;
        int row = (hero.y + hero.height / 2) / tileHeight;
        char c = map[row][col];
        boolean skill = c >= 'a' && c <= 'e';
        if (skill) {
            Hero.currentSkill = c - 'a';
            Hero.resetSkills();
        } else if (c >= 'A' && c <= 'E') {
            if (Hero.stats[c - 'A'] < 5) {
                Hero.stats[c - 'A']++;
            }
            hero.respawn();
        } else if (c == '+') {
            hero.heal(100);
        } else {
            return false;
        }
        map[row][col] = '.';
        hero.flashing = true;
        return skill;
    }

    /** True when the entity's box overlaps a block; getBlockX and getBlockY then give that block. */
    static boolean collidesWithBlock(Entity entity) {
        for (int i = 0; i < blocks.size(); i++) {
            int[] block = (int[]) blocks.elementAt(i);
            if (Util.overlaps(entity.x, entity.y, entity.width, entity.height, block[0], block[1], 30, 30)) {
                blockX = block[0];
                blockY = block[1];
                return true;
            }
        }
        return false;
    }

    static int getBlockX() {
        return blockX;
    }

    static int getBlockY() {
        return blockY;
    }

    /** The enemy type is the digit on the spawn tile. */
    static int tankTypeOf(int[] spawn) {
        return map[spawn[1]][spawn[0]] - '0';
    }
}
