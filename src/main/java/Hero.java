/*
 * Player character for a tile-based game. update reads key state from MainCanvas each tick; it
 * moves the hero against obstacles and tiles, charges and fires Shots, and drives five timed
 * skills. paint draws the sprite with its blink states and the Beam, and also advances the reload,
 * blink, beam and animation counters, so both must run once per tick. The static stats array
 * scales every derived maximum through statWeights, and the static skill fields are shared by all
 * instances. placeAt sets position, size and step before play, and loadImages must run before any
 * painting.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends Entity {

    /**
     * Five upgrade counters indexed 0..4, each feeding one getMax method through the matching
     * statWeights entry; static, so placeAt and respawn read it but only resetStats clears it.
     */
    static int[] stats = {0, 0, 0, 0, 0};
    /**
     * Per point: stat 0 adds 100 health, stat 1 adds 30 mana, stat 2 shortens the reload period by
     * 3 ticks, stat 3 raises the stored-shot cap by 1, stat 4 shortens full charge by 6 ticks.
     */
    int[] statWeights = {100, 30, -3, 1, -6};
    int[][] phaseTimes = {{2000, 4000, 6000, 8000}, {1000, 3000, 6000, 9000}, {1000, 2000, 4000, 8000}, {2000, 4000, 6000, 8000}, {1000, 2000, 4000, 6000}};
    int stepSize;
    int health;
    private int direction = 0;
    /**
     * Cooldown in milliseconds per skill index, read by isTimerDone and getTimerPercent;
     * pauseTimer leaves skill 3 alone.
     */
    private static long[] skillDurations = new long[]{30000L, 60000L, 90000L, 0L, 10000L};
    /**
     * 1 means the free shot is available; firing drops it to 0 until a finished Shot restores it
     * in paintEffects.
     */
    int comboCount = 1;
    /**
     * Stored extra shots, refilled one per reload period in paint while comboCount is 1, up to
     * getMaxSpeed.
     */
    int comboIndex = 0;
    /**
     * Charge ticks while the charge key is held, capped at getMaxCharge; any nonzero value blocks
     * walking in update.
     */
    int attackTimer;
    /**
     * Paint calls counted toward the next stored shot.
     */
    private int reloadTicks;
    World world;
    private Level level;
    Vector shots = new Vector();
    private ChargeEffect fanfare = new ChargeEffect();
    private int frameIndex;
    /**
     * Square sprite size per tier; frameIndex selects the tier, so it must stay within 0..2.
     */
    private int[] sizes = {22, 26, 30};
    /**
     * Animation indices per tier and direction: rows here are used for walking and idle,
     * guardFrames rows for the one-shot firing animation.
     */
    private int[][] hitFrames = {{4, 5, 6, 7}, {12, 13, 14, 15}, {20, 21, 22, 23}};
    private int[][] guardFrames = {{0, 1, 2, 3}, {8, 9, 10, 11}, {16, 17, 18, 19}};
    private Image heroImage;
    private Image heroImageAlt;
    private Image heroImageHit;
    /**
     * frameTable maps an animation index and frame to a spriteData row; paletteData is passed to
     * every draw.
     */
    private short[][] frameTable;
    private short[][] spriteData;
    private short[] paletteData;
    Effect sparkEffect = new Effect();
    Effect dustEffect = new Effect();
    Effect burstEffect = new Effect();
    private Vector obstacles;
    private int animIndex;
    private int animFrame;
    /**
     * True while the firing animation plays; paint clears it after the last frame, and update
     * blocks walking meanwhile.
     */
    private boolean pendingLoop;
    boolean stageStarting = false;
    boolean flashing = false;
    /**
     * Per-skill state, -1 meaning idle; update sets 0, 1, 3 or 4 when a skill triggers, and
     * currentSkill -1 means none selected.
     */
    static int[] skillStates = {-1, -1, -1, -1, -1};
    static int currentSkill = -1;
    int bonusLevel;
    private int flashStep = 0;
    /**
     * Wall-clock start of the current skill's cooldown, compared against skillDurations.
     */
    private static long skillStartTime;
    private int timerPercent;
    boolean comboReady;
    int shotLevel = 0;

    /**
     * moved only advances the walking animation; lastX and lastY let move detect a net change
     * after all corrections.
     */
    private boolean moved;
    private int lastX;
    private int lastY;

    int beamDamage = 20;
    /**
     * Fired by skill 4; paint draws it and hitsBox tests against it.
     */
    private Beam weapon = new Beam(this);

    /**
     * Returns every skill to idle; called when the beam's last frame is drawn and from reset.
     */
    public static void resetSkills() {
        for (int i = 0; i < skillStates.length; i++) {
            skillStates[i] = -1;
        }
    }

    /**
     * Starts at tier 0 and holds the same Vector as World.obstacles, so obstacles added there
     * later are seen by move and update.
     */
    public Hero(World world, Level level) {
        this.world = world;
        this.level = level;
        applySize(0);
        obstacles = World.obstacles;
    }

    /**
     * Images reload on every call with the given mode, but the three tables load only once, while
     * still null.
     */
    final void loadImages(byte mode) {
        heroImage = Util.loadImage("/hero.png", mode);
        heroImageAlt = Util.loadImage("/hero0.png", mode);
        heroImageHit = Util.loadImage("/hero1.png", mode);
        if (frameTable == null) {
            frameTable = Sprites.loadFrames("/hero.mdat");
        }
        if (spriteData == null) {
            spriteData = Sprites.loadRects("/hero.fdat");
        }
        if (paletteData == null) {
            paletteData = Sprites.loadOffsets("/hero.pdat");
        }
    }

    public static void resetStats() {
        for (int i = 0; i < stats.length; i++) {
            stats[i] = 0;
        }
    }

    /**
     * Restores full health, and grows only when stats[0] / 2 exceeds the current tier. It then
     * resets combo and flags and pushes the larger box off any blocked tile to its right or below.
     * With stats[0] 3, the tier goes from 0 to 1 and the box from 22 to 26 pixels.
     */
    public final void respawn() {
        int i;
        health = getMaxHealth();
        i = stats[0];
        if (i / 2 > frameIndex) {
            frameIndex = i / 2;
            applySize(frameIndex);
            comboCount = 1;
            comboIndex = 0;
            dead = false;
            pendingLoop = false;
            health = getMaxHealth();
            updateBounds();
            if (!Level.isWalkable(rightCenter) || !Level.isWalkable(topRight) || !Level.isWalkable(bottomRight)) {
                // Aligns the right side to the left edge of the blocked tile column: with
                // tileWidth 30 and rightCenter x 95, x becomes 90 minus width.
                x = rightCenter[0] / Level.tileWidth * Level.tileWidth - width;
                updateBounds();
            }
            if (!Level.isWalkable(bottomCenter) || !Level.isWalkable(bottomLeft) || !Level.isWalkable(bottomRight)) {
                y = bottomCenter[1] / Level.tileHeight * Level.tileHeight - height;
                updateBounds();
            }
            // Asks Level to scroll to a view origin 120 pixels left of and 147 above the hero, as
            // placeAt and move also do.
            Level.scrollTo(x - 120, y - 147);
            setAnimation(hitFrames[frameIndex][direction]);
        }
    }

    /**
     * Shrinks the collision box by inset on each side; if inset were 4, tier 0 would give a
     * 14-pixel inner box.
     */
    private void applySize(int frame) {
        frameIndex = frame;
        width = height = sizes[frameIndex];
        innerWidth = width - (inset << 1);
        innerHeight = height - (inset << 1);
    }

    /**
     * stats[0] 2 gives 200 + 2 * 100 = 400 health.
     */
    public final int getMaxHealth() {
        return 200 + stats[0] * statWeights[0];
    }

    public final int getMaxMana() {
        return 80 + stats[1] * statWeights[1];
    }

    /**
     * Used as the reload period in ticks: stats[2] 4 gives 24 - 12 = 12 ticks per stored shot.
     */
    private int getMaxArmor() {
        return 24 + stats[2] * statWeights[2];
    }

    /**
     * Used as the cap on comboIndex: 1 plus stats[3].
     */
    public final int getMaxSpeed() {
        return 1 + stats[3] * statWeights[3];
    }

    /**
     * Full-charge tick count: stats[4] 2 gives 48 - 12 = 36.
     */
    private int getMaxCharge() {
        return 48 + stats[4] * statWeights[4];
    }

    /**
     * Any index outside 0..4 yields 0.
     */
    public final int getMaxStat(int stat) {
        if (stat == 0) return getMaxHealth();
        if (stat == 1) return getMaxMana();
        if (stat == 2) return getMaxArmor();
        if (stat == 3) return getMaxSpeed();
        if (stat == 4) return getMaxCharge();
        return 0;
    }

    /**
     * stepSize is set to 6 here and is the pixel step used by update. Size and shotLevel come from
     * stats[0] / 2 and stats[1] / 2.
     */
    public final void placeAt(int[] pos, int slot) {
        // pos is in tile units, converted to pixels here.
        x = pos[0] * Level.tileWidth;
        y = pos[1] * Level.tileHeight;
        stepSize = 6;
        Level.scrollTo(x - 120, y - 147);
        comboCount = 1;
        comboIndex = 0;
        dead = false;
        pendingLoop = false;
        stageStarting = true;
        comboReady = false;
        hurt = false;
        flashing = false;
        attackTimer = 0;
        health = getMaxHealth();
        // stats[0] 5 gives tier 2; the tier stays within sizes only while stats[0] is at most 5.
        int lvl = stats[0] / 2;
        frameIndex = lvl;
        shotLevel = stats[1] / 2;
        applySize(frameIndex);
        updateBounds();
        setDirection(0);
        setAnimation(hitFrames[frameIndex][direction]);
        // Clears the skill selection and the world's skillInUse flag before play.
        reset();
        dustEffect.reset();
        burstEffect.reset();
    }

    private void setDirection(int dir) {
        if (direction != dir) {
            direction = dir;
        }
    }

    private void setAnimation(int anim) {
        if (animIndex != anim) {
            animIndex = anim;
            animFrame = 0;
        }
    }

    /**
     * Ignored while hurt, so hits during the three-frame flash do not stack. health never goes below
     * 0, and damage 35 gives bonusLevel 3.
     */
    public final void takeDamage(int damage) {
        if (hurt) return;
        // World is notified before health changes.
        World.onHeroHurt();
        hurt = true;
        moved = false;
        // Restarting flashStep lets paint's hurt blink run all three frames; zeroing attackTimer
        // drops any charge.
        flashStep = 0;
        attackTimer = 0;
        health -= damage;
        health = health < 0 ? 0 : health;
        bonusLevel = damage / 10;
    }

    /**
     * Sets dead and starts effect type 11. Once that effect finishes, isDeathOver is true and
     * paint stops drawing the hero.
     */
    public final void die() {
        dead = true;
        animFrame = 0;
        setAnimation(hitFrames[frameIndex][direction]);
        // Effect type 11 is centred on the sprite; isDeathOver waits on this same dustEffect.
        dustEffect.start(x + width / 2, y + height / 2, 11);
    }

    public final boolean isDeathOver() {
        return dead && dustEffect.isFinished();
    }

    /**
     * Reload progress in tenths of a percent: 6 of 24 ticks gives 250.
     */
    public final int getReloadPercent() {
        return reloadTicks * 1000 / getMaxArmor();
    }

    /**
     * Besides drawing, this steps reload, blink, beam and animation counters, which update never
     * advances.
     */
    public final void paint(Graphics g) {
        if (isDeathOver()) return;
        // Reload runs only while the free shot is available and the stored count is below the cap;
        // each full period adds one stored shot.
        if (comboCount == 1 && comboIndex < getMaxSpeed()) {
            reloadTicks++;
            if (reloadTicks >= getMaxArmor()) {
                reloadTicks = 0;
                comboIndex++;
            }
        }
        if (!hurt) {
            // Post-fire flash alternates heroImageHit and heroImage over three paints, then clears
            // flashing.
            if (flashing) {
                if (flashStep == 0) {
                    Sprites.draw(g, heroImageHit, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
                } else if (flashStep == 1) {
                    Sprites.draw(g, heroImage, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
                } else if (flashStep == 2) {
                    Sprites.draw(g, heroImageHit, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
                }
                flashStep++;
                if (flashStep == 3) {
                    flashStep = 0;
                    flashing = false;
                }
            } else {
                Sprites.draw(g, heroImage, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
            }
        }
        // Hurt blink alternates heroImageAlt and the normal image over three paints; clearing hurt
        // ends the window in which takeDamage ignores hits.
        if (hurt) {
            if (flashStep == 0) {
                Sprites.draw(g, heroImageAlt, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
            } else if (flashStep == 1) {
                Sprites.draw(g, heroImage, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
            } else if (flashStep == 2) {
                Sprites.draw(g, heroImageAlt, spriteData[frameTable[animIndex][animFrame]], paletteData, x - Level.cameraX, y - Level.cameraY, 0, false);
            }
            flashStep++;
            if (flashStep == 3) {
                flashStep = 0;
                hurt = false;
            }
        }
        // The beam runs frames 0 through 9: ends, a solid bar, alternating on and off frames, then
        // ends again; after frame 9 it deactivates and every skill returns to idle.
        if (weapon.active) {
            Util.resetClip(g);
            // Directions 2 and 3 are left and right, so the beam is horizontal; 0 and 1 draw it
            // vertically.
            if (weapon.direction > 1) {
                switch (weapon.frame) {
                    case 0:
                        weapon.drawHorizontalEnds(g);
                        break;
                    case 1:
                        // Three nested strips, widest first, narrowing to a white core two pixels
                        // thick.
                        g.setColor(16767544);
                        g.fillRect(weapon.x, weapon.y + 2, weapon.width, 6);
                        g.setColor(16775296);
                        g.fillRect(weapon.x, weapon.y + 3, weapon.width, 4);
                        g.setColor(16777215);
                        g.fillRect(weapon.x, weapon.y + 4, weapon.width, 2);
                        break;
                    case 2:
                        weapon.drawHorizontalOn(g);
                        break;
                    case 3:
                        weapon.drawHorizontalOff(g);
                        break;
                    case 4:
                        weapon.drawHorizontalOn(g);
                        break;
                    case 5:
                        weapon.drawHorizontalOff(g);
                        break;
                    case 6:
                        weapon.drawHorizontalOn(g);
                        break;
                    case 7:
                        weapon.drawHorizontalOff(g);
                        break;
                    case 8:
                        weapon.drawHorizontalOn(g);
                        break;
                    case 9:
                        weapon.drawHorizontalEnds(g);
                        break;
                }
            } else {
                switch (weapon.frame) {
                    case 0:
                        weapon.drawVerticalEnds(g);
                        break;
                    case 1:
                        g.setColor(16767544);
                        g.fillRect(weapon.x + 2, weapon.y, 6, weapon.height);
                        g.setColor(16775296);
                        g.fillRect(weapon.x + 3, weapon.y, 4, weapon.height);
                        g.setColor(16777215);
                        g.fillRect(weapon.x + 4, weapon.y, 2, weapon.height);
                        break;
                    case 2:
                        weapon.drawVerticalOn(g);
                        break;
                    case 3:
                        weapon.drawVerticalOff(g);
                        break;
                    case 4:
                        weapon.drawVerticalOn(g);
                        break;
                    case 5:
                        weapon.drawVerticalOff(g);
                        break;
                    case 6:
                        weapon.drawVerticalOn(g);
                        break;
                    case 7:
                        weapon.drawVerticalOff(g);
                        break;
                    case 8:
                        weapon.drawVerticalOn(g);
                        break;
                    case 9:
                        weapon.drawVerticalEnds(g);
                        break;
                }
            }
            weapon.frame++;
            if (weapon.frame > 9) {
                weapon.active = false;
                Hero.resetSkills();
            }
        }
        // While firing, frames advance every paint; after the last one the walking set resumes and
        // the return skips the idle branch.
        if (pendingLoop) {
            animFrame++;
            if (animFrame > frameTable[animIndex].length - 1) {
                pendingLoop = false;
                animFrame = 0;
                setAnimation(hitFrames[frameIndex][direction]);
                return;
            }
        } else {
            // Otherwise frames advance only on ticks where move ran, wrapping to 0.
            if (moved) {
                animFrame++;
            }
            if (animFrame > frameTable[animIndex].length - 1) {
                animFrame = 0;
            }
        }
    }

    /**
     * Removes finished shots first, decrementing i so the next element is not skipped, then paints
     * the rest. A finished shot restores the free shot, and a finished charged shot clears
     * attackTimer.
     */
    public final void paintEffects(Graphics g) {
        Util.resetClip(g);
        if (!shots.isEmpty()) {
            for (int i = 0; i < shots.size(); i++) {
                Shot shot = (Shot) shots.elementAt(i);
                if (shot.isFinished()) {
                    shots.removeElementAt(i--);
                    if (comboCount == 0) {
                        comboCount = 1;
                    }
                    if (shot.isCharged()) {
                        attackTimer = 0;
                    }
                }
            }
            for (int i = 0; i < shots.size(); i++) {
                Shot shot = (Shot) shots.elementAt(i);
                shot.paint(g);
            }
        }
        Util.resetClip(g);
        // At 5 ticks the ChargeEffect starts and then paints charging until full; three ticks
        // before full sparkEffect type 3 starts, so with getMaxCharge 48 that is tick 45.
        if (attackTimer == 5) {
            fanfare.start(super.topCenter[0], leftCenter[1], getMaxCharge());
        }
        if (attackTimer > 5 && attackTimer < getMaxCharge()) {
            fanfare.paintCharging(g);
        }
        if (attackTimer == getMaxCharge() - 3) {
            sparkEffect.start(x + width / 2, y + height / 2, 3);
        }
        if (attackTimer == getMaxCharge()) {
            fanfare.paintFull(g);
        }
    }

    /**
     * Backdates skillStartTime by the current skill's full duration so isTimerDone reports true at
     * once; skill 3 and no selection are left alone.
     */
    public static void pauseTimer() {
        if (currentSkill == 3 || currentSkill == -1) {
        } else {
            skillStartTime = System.currentTimeMillis() - skillDurations[currentSkill];
        }
    }

    /**
     * Adds a fixed 100 and clamps to getMaxHealth.
     */
    public final void heal(int amount) {
        health += 100;
        if (health > getMaxHealth()) {
            health = getMaxHealth();
        }
    }

    /**
     * Starts the current skill's cooldown and returns it to idle; currentSkill must not be -1
     * here.
     */
    public static void startTimer() {
        skillStartTime = System.currentTimeMillis();
        skillStates[currentSkill] = -1;
    }

    /**
     * True once elapsed wall-clock time reaches the current skill's duration; requires
     * currentSkill to be set.
     */
    private static boolean isTimerDone() {
        if (System.currentTimeMillis() - skillStartTime >= skillDurations[currentSkill]) {
            return true;
        }
        return false;
    }

    /**
     * Elapsed share of the cooldown in tenths of a percent, computed in long and capped at 1000:
     * 15000 ms into skill 0's 30000 ms gives 500.
     */
    public final int getTimerPercent() {
        timerPercent = (int) ((System.currentTimeMillis() - skillStartTime) * 1000L / skillDurations[currentSkill]);
        if (timerPercent >= 1000) {
            return 1000;
        }
        return timerPercent;
    }

    public final void reset() {
        currentSkill = -1;
        resetSkills();
        dustEffect.reset();
        world.skillInUse = false;
    }

    /**
     * State 0 is entered only by skill 0.
     */
    public static boolean isSkillActive() {
        if (currentSkill == -1) {
            return false;
        }
        if (skillStates[currentSkill] == 0) {
            return true;
        }
        return false;
    }

    /**
     * State 1 is entered only by skill 1.
     */
    public static boolean isSkillReady() {
        if (currentSkill == -1) {
            return false;
        }
        if (skillStates[currentSkill] == 1) {
            return true;
        }
        return false;
    }

    /**
     * 3 plus 4 per shot tier plus direction: stats[1] 2 facing left gives 3 + 4 + 2 = 9.
     */
    public final int getShotFrame() {
        return 3 + ((stats[1] / 2) << 2) + direction;
    }

    /**
     * Per tick: with a skill selected and its key held, runs that skill; then walks one step,
     * accumulates charge and fires.
     */
    public final void update() {
        // Nothing happens at 0 health or when World.state is not 1.
        if (health <= 0 || World.state != 1) {
            return;
        }
        if (currentSkill != -1) {
            if (MainCanvas.isSkillKeyDown()) {
                // Holding the skill key drops any charge.
                attackTimer = 0;
                switch (currentSkill) {
                    case 0: {
                        // Skill 0: after cooldown, and not while hurt, enters state 0. In state 0,
                        // overlapping no obstacle during world phase 1 moves the world to phase 2;
                        // otherwise comboReady is set.
                        if (skillStates[currentSkill] == -1) {
                            if (isTimerDone() && !hurt) {
                                skillStates[currentSkill] = 0;
                            }
                        } else {
                            boolean hit = false;
                            for (int i = 0; i < obstacles.size(); i++) {
                                Entity obstacle = (Entity) obstacles.elementAt(i);
                                if (collidesWith(obstacle)) {
                                    hit = true;
                                    break;
                                }
                            }
                            if (!hit && world.skillPhase == 1) {
                                world.skillPhase = 2;
                                break;
                            }
                            comboReady = true;
                        }
                        break;
                    }
                    case 1: {
                        // Skill 1: after cooldown enters state 1 and starts dust effect type 10.
                        if (skillStates[currentSkill] == -1 && isTimerDone()) {
                            skillStates[currentSkill] = 1;
                            dustEffect.start(x + width / 2, y + height / 2, 10);
                        }
                        break;
                    }
                    case 2: {
                        // Skill 2: after cooldown refills health, only when below max, and
                        // restarts the cooldown.
                        if (isTimerDone() && health < getMaxHealth()) {
                            health = getMaxHealth();
                            skillStartTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    case 3: {
                        // Skill 3: marks state 3 and applies the world effect at the hero's
                        // top-centre x and mid-height y on every tick the key is held.
                        if (skillStates[currentSkill] == -1) {
                            skillStates[currentSkill] = 3;
                        }
                        world.applySkill(topCenter[0], leftCenter[1]);
                        break;
                    }
                    case 4: {
                        // Skill 4: after cooldown enters state 4, restarts the cooldown and fires
                        // the beam the way the hero faces.
                        if (skillStates[currentSkill] == -1 && isTimerDone()) {
                            skillStates[currentSkill] = 4;
                            skillStartTime = System.currentTimeMillis();
                            if (direction == 0) {
                                weapon.fire(getMuzzleX(), getMuzzleY(), 0);
                            } else if (direction == 1) {
                                weapon.fire(getMuzzleX(), getMuzzleY(), 1);
                            } else if (direction == 2) {
                                weapon.fire(getMuzzleX(), getMuzzleY(), 2);
                            } else {
                                weapon.fire(getMuzzleX(), getMuzzleY(), 3);
                            }
                        }
                        break;
                    }
                }
            }
            // State 0 and state 4 freeze the hero for the tick; state 4 lasts until paint ends the
            // beam and resets every skill.
            if (isSkillActive()) return;
            if (currentSkill != -1 && skillStates[currentSkill] == 4) return;
        }
        moved = false;
        // One direction per tick, checked up, down, left, right; walking waits while firing or
        // charging.
        if (!pendingLoop && attackTimer == 0) {
            if (MainCanvas.isUpPressed()) {
                setDirection(0);
                move(0, -stepSize);
                setAnimation(hitFrames[frameIndex][direction]);
            } else if (MainCanvas.isDownPressed()) {
                setDirection(1);
                move(0, stepSize);
                setAnimation(hitFrames[frameIndex][direction]);
            } else if (MainCanvas.isLeftPressed()) {
                setDirection(2);
                move(-stepSize, 0);
                setAnimation(hitFrames[frameIndex][direction]);
            } else if (MainCanvas.isRightPressed()) {
                setDirection(3);
                move(stepSize, 0);
                setAnimation(hitFrames[frameIndex][direction]);
            }
        }
        // Charge grows one per tick while held; one tick before full the fanfare frame restarts.
        if (MainCanvas.isChargePressed() && attackTimer < getMaxCharge()) {
            attackTimer++;
            if (attackTimer == getMaxCharge() - 1) {
                fanfare.frame = 0;
            }
        }
        if (MainCanvas.isFirePressed()) {
            boolean canShoot = false;
            // Fire needs the free shot or a stored one; otherwise pressing fire only cancels the
            // charge.
            if (comboCount == 1) {
                canShoot = true;
            } else if (comboIndex > 0) {
                canShoot = true;
            }
            if (canShoot) {
                pendingLoop = true;
                setAnimation(guardFrames[frameIndex][direction]);
                // At full charge the shot uses getShotFrame and attackTimer stays full until that
                // shot finishes; otherwise shotLevel below 3 is the frame and the charge resets.
                if (attackTimer == getMaxCharge()) {
                    if (sparkEffect.type == 3) {
                        sparkEffect.start(x + width / 2, y + height / 2, 4);
                    }
                    shots.addElement(new Shot(getMuzzleX(), getMuzzleY(), direction, getShotFrame(), this));
                } else {
                    shots.addElement(new Shot(getMuzzleX(), getMuzzleY(), direction, shotLevel < 3 ? shotLevel : getShotFrame(), this));
                    attackTimer = 0;
                }
                // The free shot is spent first, then stored ones; reload restarts either way.
                if (comboCount == 1) {
                    comboCount = 0;
                } else {
                    comboIndex--;
                }
                reloadTicks = 0;
            } else {
                attackTimer = 0;
            }
        }
    }

    /**
     * Muzzle is the midpoint of the facing edge of the inset box, as updateBounds last computed
     * it.
     */
    private int getMuzzleX() {
        if (direction == 0) return super.topCenter[0];
        if (direction == 1) return super.bottomCenter[0];
        if (direction == 2) return leftCenter[0];
        if (direction == 3) return rightCenter[0];
        return 0;
    }

    private int getMuzzleY() {
        if (direction == 0) return super.topCenter[1];
        if (direction == 1) return super.bottomCenter[1];
        if (direction == 2) return leftCenter[1];
        if (direction == 3) return rightCenter[1];
        return 0;
    }

    public final int getChargePercent() {
        return attackTimer * 1000 / getMaxCharge();
    }

    public final int getPercent(int value) {
        return value * 1000 / getMaxHealth();
    }

    /**
     * Recomputes the eight probe points of the inset box from x and y; every position change must
     * be followed by this before isWalkable reads them. With x 10, inset 4 and innerWidth 14,
     * topLeft x is 14 and topRight x 28.
     */
    private void updateBounds() {
        topLeft[0] = x + inset;
        topLeft[1] = y + inset;
        super.topRight[0] = topLeft[0] + innerWidth;
        super.topRight[1] = topLeft[1];
        bottomLeft[0] = topLeft[0];
        bottomLeft[1] = topLeft[1] + innerHeight;
        bottomRight[0] = topLeft[0] + innerWidth;
        bottomRight[1] = topLeft[1] + innerHeight;
        super.topCenter[0] = topLeft[0] + innerWidth / 2;
        super.topCenter[1] = topLeft[1];
        super.bottomCenter[0] = super.topCenter[0];
        super.bottomCenter[1] = bottomLeft[1];
        leftCenter[0] = topLeft[0];
        leftCenter[1] = topLeft[1] + innerHeight / 2;
        rightCenter[0] = super.topRight[0];
        rightCenter[1] = leftCenter[1];
    }

    /**
     * Uses the full sprite box, not the inset one; dead entities never collide.
     */
    private boolean collidesWith(Entity other) {
        if (other.dead) return false;
        if (Util.overlaps(x, y, width, height, other.x, other.y, other.width, other.height)) {
            return true;
        }
        return false;
    }

    /**
     * Stages run in order, each reading the bounds the previous one left: step, map clamp,
     * obstacles, tiles, triggers, blocks, scroll, then a world notice if the net position changed.
     */
    private void move(int dx, int dy) {
        lastX = x;
        lastY = y;
        moved = true;
        x += dx;
        y += dy;
        // Keeps the whole sprite inside the mapCols by mapRows tile area.
        x = x < 0 ? 0 : x;
        x = x > Level.mapCols * Level.tileWidth - width ? Level.mapCols * Level.tileWidth - width : x;
        y = y < 0 ? 0 : y;
        y = y > Level.mapRows * Level.tileHeight - height ? Level.mapRows * Level.tileHeight - height : y;
        for (int i = 0; i < obstacles.size(); i++) {
            Entity obstacle = (Entity) obstacles.elementAt(i);
            if (collidesWith(obstacle)) {
                // Pushes back against the facing direction to one pixel past the obstacle's edge.
                switch (direction) {
                    case 0:
                        y = obstacle.y + obstacle.height + 1;
                        break;
                    case 1:
                        y = obstacle.y - height - 1;
                        break;
                    case 2:
                        x = obstacle.x + obstacle.width + 1;
                        break;
                    case 3:
                        x = obstacle.x - width - 1;
                        break;
                }
                updateBounds();
            }
        }
        updateBounds();
        // Blocked tile ahead: slide around a single blocked corner, then snap to the tile edge
        if (direction == 0 && (!Level.isWalkable(super.topCenter) || !Level.isWalkable(topLeft) || !Level.isWalkable(super.topRight))) {
            // With the centre probe clear only one corner is clipped: nudge one pixel away from
            // it, undoing the nudge if that side's other probes hit a blocked tile.
            if (Level.isWalkable(super.topCenter)) {
                if (Level.isWalkable(topLeft)) {
                    x--;
                    updateBounds();
                    if (!Level.isWalkable(leftCenter) || !Level.isWalkable(bottomLeft)) {
                        x++;
                    }
                } else if (Level.isWalkable(super.topRight)) {
                    x++;
                    updateBounds();
                    if (!Level.isWalkable(rightCenter) || !Level.isWalkable(bottomRight)) {
                        x--;
                    }
                }
            }
            // Upward snap to the last pixel row of the tile: with tileHeight 30 and y 47, y
            // becomes 59.
            y = (y / Level.tileHeight + 1) * Level.tileHeight - 1;
        }
        if (direction == 1 && (!Level.isWalkable(super.bottomCenter) || !Level.isWalkable(bottomLeft) || !Level.isWalkable(bottomRight))) {
            if (Level.isWalkable(super.bottomCenter)) {
                if (Level.isWalkable(bottomLeft)) {
                    x--;
                    updateBounds();
                    if (!Level.isWalkable(leftCenter) || !Level.isWalkable(topLeft)) {
                        x++;
                    }
                } else if (Level.isWalkable(bottomRight)) {
                    x++;
                    updateBounds();
                    if (!Level.isWalkable(rightCenter) || !Level.isWalkable(super.topRight)) {
                        x--;
                    }
                }
            }
            // Bottom edge aligns to the top of the tile under bottomCenter: with tileHeight 30,
            // bottomCenter y 95 and height 22, y becomes 68.
            y = super.bottomCenter[1] / Level.tileHeight * Level.tileHeight - height;
        }
        if (direction == 2 && (!Level.isWalkable(leftCenter) || !Level.isWalkable(topLeft) || !Level.isWalkable(bottomLeft))) {
            if (Level.isWalkable(leftCenter)) {
                if (Level.isWalkable(topLeft)) {
                    y--;
                    updateBounds();
                    if (!Level.isWalkable(super.topCenter) || !Level.isWalkable(super.topRight)) {
                        y++;
                    }
                } else if (Level.isWalkable(bottomLeft)) {
                    y++;
                    updateBounds();
                    if (!Level.isWalkable(super.bottomCenter) || !Level.isWalkable(bottomRight)) {
                        y--;
                    }
                }
            }
            // Leftward snap mirrors the upward one on x.
            x = (x / Level.tileWidth + 1) * Level.tileWidth - 1;
        }
        if (direction == 3 && (!Level.isWalkable(rightCenter) || !Level.isWalkable(super.topRight) || !Level.isWalkable(bottomRight))) {
            if (Level.isWalkable(rightCenter)) {
                if (Level.isWalkable(super.topRight)) {
                    y--;
                    updateBounds();
                    if (!Level.isWalkable(super.topCenter) || !Level.isWalkable(topLeft)) {
                        y++;
                    }
                } else if (Level.isWalkable(bottomRight)) {
                    y++;
                    updateBounds();
                    if (!Level.isWalkable(super.bottomCenter) || !Level.isWalkable(bottomLeft)) {
                        y--;
                    }
                }
            }
            // Rightward snap mirrors the downward one on x.
            x = rightCenter[0] / Level.tileWidth * Level.tileWidth - width;
        }
        // Entering a trigger makes the current skill's cooldown complete at once.
        if (Level.checkTrigger(this)) {
            Hero.pauseTimer();
        }
        // Pushback uses a fixed 30-pixel block size on the leading side.
        if (Level.collidesWithBlock(this)) {
            switch (direction) {
                case 0:
                    y = Level.getBlockY() + 30 + 1;
                    break;
                case 1:
                    y = Level.getBlockY() - height - 1;
                    break;
                case 2:
                    x = Level.getBlockX() + 30 + 1;
                    break;
                case 3:
                    x = Level.getBlockX() - width - 1;
                    break;
            }
            updateBounds();
        }
        Level.scrollTo(x - 120, y - 147);
        // The world hears only of real moves, at the trailing edge's midpoint: moving up reports
        // bottom-centre, moving right left-centre.
        if (lastX != x || lastY != y) {
            updateBounds();
            switch (direction) {
                case 0:
                    world.onHeroMoved(x + width / 2, y + height, direction);
                    return;
                case 1:
                    world.onHeroMoved(x + width / 2, y, direction);
                    return;
                case 2:
                    world.onHeroMoved(x + width, y + height / 2, direction);
                    return;
                case 3:
                    world.onHeroMoved(x, y + height / 2, direction);
                    return;
            }
        }
    }

    /**
     * The box is shifted by the camera before comparing, because paint draws the beam at its own
     * coordinates with no camera offset.
     */
    final boolean hitsBox(int x, int y, int width, int height) {
        if (!weapon.active) return false;
        if (Util.overlaps(x - Level.cameraX, y - Level.cameraY, width, height, weapon.x, weapon.y, weapon.width, weapon.height)) {
            return true;
        }
        return false;
    }
}
