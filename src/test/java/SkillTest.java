/*
 * Checks skills and items. pickUp places the hero 3 and 10 pixels inside a tile and drives one
 * frame up onto its item. skillKey sends the 0 key as a raw key code, while press and release map
 * game actions. The tests cover a skill item, the hide, shield, repair, mine and beam skills, stat
 * upgrades capped at five, and repair capped at max health.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Items, skills on the 0 key, upgrades and repair. */
public class SkillTest extends GameTest {
    /** Drives one frame up onto the item at that tile. */
    private static void pickUp(int col, int row) {
        hero.x = col * 32 + 3;
        hero.y = row * 32 + 10;
        press(Canvas.UP);
        frames(1);
        release(Canvas.UP);
    }

    private static void skillKey(boolean held) {
        if (held) {
            canvas.keyPressed(Canvas.KEY_NUM0);
        } else {
            canvas.keyReleased(Canvas.KEY_NUM0);
        }
    }

    @Test
    public void aSkillItemIsReadyAtOnceAndGone() {
        pickUp(3, 8);
        assertEquals(1, Hero.currentSkill);
        assertEquals(1000, hero.getTimerPercent());
        assertTrue(hero.flashing);
        assertFalse(Level.checkTrigger(hero));
    }

    @Test
    public void theHideHoldsTheHeroUntilThePressAgainFindsNoTank() {
        pickUp(7, 5);
        frames(1);
        EnemyTank tank = only(3, hero.x, hero.y);
        skillKey(true);
        frames(1);
        assertTrue(Hero.isSkillActive());
        int y = hero.y;
        press(Canvas.UP);
        frames(2);
        release(Canvas.UP);
        // While hidden the hero does not move, even with UP held for two frames.
        assertEquals(y, hero.y);
        skillKey(false);
        frames(1);
        skillKey(true);
        frames(1);
        assertTrue(Hero.isSkillActive());
        // A fresh press with the tank still on the hero keeps the hide. Moving the tank to x 32
        // ends it on the next frame and starts the timer.
        tank.x = 32;
        frames(1);
        assertFalse(Hero.isSkillActive());
        assertTrue(hero.getTimerPercent() < 1000);
    }

    @Test
    public void theShieldTakesTheNextBulletAndTheRepairFillsHealth() {
        Hero.currentSkill = 1;
        Hero.pauseTimer();
        gunner(100);
        skillKey(true);
        frames(1);
        skillKey(false);
        assertTrue(Hero.isSkillReady());
        assertEquals(10, hero.dustEffect.type);
        // The gunner's bullet arrives in these frames. The shield takes it, so health stays full
        // and the skill is spent.
        frames(43);
        assertEquals(hero.getMaxHealth(), hero.health);
        assertFalse(Hero.isSkillReady());
        assertTrue(hero.getTimerPercent() < 1000);
        Hero.currentSkill = 2;
        Hero.pauseTimer();
        hero.health = 50;
        skillKey(true);
        frames(1);
        assertEquals(hero.getMaxHealth(), hero.health);
    }

    @Test
    public void theMineDestroysTheTankThatTouchesIt() {
        Hero.currentSkill = 3;
        frames(20);
        EnemyTank tank = only(3, 32, 32);
        tank.speed = 0;
        skillKey(true);
        frames(1);
        skillKey(false);
        assertTrue(world.mineActive);
        assertEquals(hero.x + hero.width / 2 - world.mineWidth / 2, world.mineX);
        tank.x = world.mineX;
        // The tank is set 20 above the mine at its x, so it touches the mine on the next frame.
        tank.y = world.mineY - 20;
        frames(1);
        assertTrue(tank.dead);
        assertFalse(world.mineActive);
    }

    @Test
    public void theBeamHurtsTanksInItForTenFramesAndHoldsTheHero() {
        Hero.currentSkill = 4;
        Hero.pauseTimer();
        frames(8);
        EnemyTank tank = only(2, hero.x, hero.y - 150);
        skillKey(true);
        press(Canvas.UP);
        frames(10);
        // Each of the 10 beam frames costs the tank one beamDamage while the hero stays on row 18
        // despite UP. On the 11th frame it moves up 6.
        assertEquals(18 * 32, hero.y);
        assertEquals(tank.maxHealth - 10 * hero.beamDamage, tank.health);
        frames(1);
        assertEquals(18 * 32 - 6, hero.y);
        assertTrue(hero.getTimerPercent() < 1000);
    }

    @Test
    public void upgradesRaiseStatsUpToFiveAndRepairStopsAtTheMaximum() {
        Hero.stats[0] = 1;
        Hero.stats[2] = 5;
        pickUp(7, 10);
        assertEquals(2, Hero.stats[0]);
        assertEquals(26, hero.width);
        assertEquals(400, hero.health);
        pickUp(3, 11);
        assertEquals(110, hero.getMaxMana());
        pickUp(11, 11);
        // stats[2] started at 5 and stays there after this pickup.
        assertEquals(5, Hero.stats[2]);
        hero.health = 350;
        // Repair from 350 stops at the maximum of 400.
        pickUp(7, 16);
        assertEquals(400, hero.health);
    }
}
