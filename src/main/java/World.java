import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One game: the stage's level, the hero and the enemy tanks, stepped by update and drawn by paint.
 */
public final class World {
    /** 1 playing, 2 stage clear, 3 game over. */
    static int state;
    /** The tanks in play. Hero keeps this Vector, so it is emptied, never replaced. */
    static Vector obstacles = new Vector();
    static Hero hero;
    private static final String[] statNames = {"HEALTH", "MANA", "ARMOR", "SPEED", "CHARGE"};
    /** The hide skill: 1 once the skill key is up after arming, 2 when the hero ends the hide. */
    int skillPhase;
    boolean skillInUse;
    /** The mine of skill 3, a square in world pixels. */
    boolean mineActive;
    int mineX;
    int mineY;
    int mineWidth = 16;
    int mineHeight = 16;
    private Level level = new Level();
    /** Tanks that wait until their spawn place is free. */
    private Vector waiting = new Vector();
    private int stage;
    private int frozenFrames;

    public World() {
        hero = new Hero(this, level);
        hero.loadImages((byte) 0);
        EnemyTank.loadImages((byte) 0);
        startStage(1);
    }

    /** Loads the stage's map, places the hero on its start and a waiting tank on each spawn. */
    void startStage(int number) {
        stage = number;
        level.load(number);
        obstacles.removeAllElements();
        waiting.removeAllElements();
        hero.placeAt(level.start, 0);
        for (int i = 0; i < level.spawns.size(); i++) {
            waiting.addElement(new EnemyTank((int[]) level.spawns.elementAt(i)));
        }
        mineActive = false;
        skillPhase = 0;
        frozenFrames = 0;
        state = 1;
    }

    void update() {
        for (int i = 0; i < waiting.size(); i++) {
            EnemyTank tank = (EnemyTank) waiting.elementAt(i);
            if (!tank.isBlocked()) {
                obstacles.addElement(tank);
                waiting.removeElementAt(i--);
            }
        }
        // placeAt froze the tanks; they go after 20 frames.
        if (hero.stageStarting && ++frozenFrames >= 20) {
            hero.stageStarting = false;
        }
        if (state == 1) {
            hero.update();
            if (Hero.isSkillActive()) {
                if (skillPhase == 0 && !MainCanvas.isSkillKeyDown()) {
                    skillPhase = 1;
                } else if (skillPhase == 2) {
                    Hero.startTimer();
                    skillPhase = 0;
                }
            }
        }
        boolean allDead = true;
        for (int i = obstacles.size() - 1; i >= 0; i--) {
            EnemyTank tank = (EnemyTank) obstacles.elementAt(i);
            allDead &= tank.dead;
            if (tank.isDefeated()) {
                obstacles.removeElementAt(i);
            }
        }
        if (state == 1) {
            if (hero.health <= 0) {
                if (!hero.dead) {
                    hero.die();
                } else if (hero.isDeathOver()) {
                    state = 3;
                }
            } else if (waiting.isEmpty() && allDead) {
                state = 2;
            }
            if (state != 1) {
                // Drops a FIRE let go before this screen showed.
                MainCanvas.isFirePressed();
            }
        } else if (MainCanvas.isFirePressed()) {
            if (state == 3) {
                Hero.resetStats();
                startStage(1);
            } else {
                startStage(stage + 1);
            }
        }
    }

    /** Lays the mine of skill 3 centred there, when none is out. */
    void applySkill(int x, int y) {
        if (!mineActive) {
            mineActive = true;
            mineX = x - mineWidth / 2;
            mineY = y - mineHeight / 2;
        }
    }

    /** The hero moved; (x, y) is the middle of its back edge. */
    void onHeroMoved(int x, int y, int direction) {
        if (hero.burstEffect.isFinished()) {
            hero.burstEffect.start(x, y, 0);
        }
    }

    static void onHeroHurt() {
        Display.getDisplay(GameMIDlet.instance).vibrate(100);
    }

    void paint(Graphics g) {
        level.paint(g);
        if (mineActive) {
            g.setColor(0x202020);
            g.fillArc(mineX - Level.cameraX, mineY - Level.cameraY, mineWidth, mineHeight, 0, 360);
            g.setColor(0xff2020);
            g.fillArc(mineX - Level.cameraX + 5, mineY - Level.cameraY + 5, 6, 6, 0, 360);
        }
        for (int i = 0; i < obstacles.size(); i++) {
            EnemyTank tank = (EnemyTank) obstacles.elementAt(i);
            tank.paint(g);
            tank.paintBullets(g);
        }
        hero.paint(g);
        hero.paintEffects(g);
        hero.sparkEffect.paint(g);
        hero.dustEffect.paint(g);
        hero.burstEffect.paint(g);
        for (int i = 0; i < obstacles.size(); i++) {
            ((EnemyTank) obstacles.elementAt(i)).deathTimer.paint(g);
        }
        paintBar(g);
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        int middle = Level.viewWidth / 2;
        if (state == 3) {
            g.drawString("GAME OVER", middle, 140, Graphics.TOP | Graphics.HCENTER);
        } else if (state == 2) {
            g.drawString("STAGE CLEAR", middle, 90, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < statNames.length; i++) {
                g.drawString(statNames[i] + " " + hero.getMaxStat(i), middle, 130 + i * 22, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (hero.stageStarting) {
            g.drawString("STAGE " + stage, middle, 140, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Health, reload, stored shots, charge and the current skill with its cooldown. */
    private void paintBar(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Level.viewWidth, 16);
        paintGauge(g, 2, 2, 70, hero.getPercent(hero.health), 0x40e040);
        paintGauge(g, 2, 10, 70, hero.getReloadPercent(), 0x40a0ff);
        g.setColor(0x40a0ff);
        for (int i = 0; i < hero.comboIndex; i++) {
            g.fillRect(76 + i * 6, 5, 4, 6);
        }
        paintGauge(g, 116, 5, 60, hero.getChargePercent(), 0xffe040);
        if (Hero.currentSkill != -1) {
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawChar((char) ('a' + Hero.currentSkill), 186, 1, Graphics.TOP | Graphics.LEFT);
            if (Hero.currentSkill != 3) {
                paintGauge(g, 196, 5, 40, hero.getTimerPercent(), 0xff80ff);
            }
        }
    }

    /** A bar filled per mille. */
    private static void paintGauge(Graphics g, int x, int y, int width, int perMille, int colour) {
        g.setColor(0x404040);
        g.fillRect(x, y, width, 6);
        g.setColor(colour);
        g.fillRect(x, y, width * perMille / 1000, 6);
    }
}
