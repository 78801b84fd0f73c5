/*
 * Checks enemy tanks by stepping the shared game through GameTest, which restarts stage one before
 * each test. Tanks join World.obstacles only after a frame is stepped, so each test steps at least
 * one frame before tank() or only() reads that list. only() then drops every other tank so that
 * one can be placed and watched alone.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The enemy tanks spawn, drive, fire and ram. */
public class EnemyTest extends GameTest {
    @Test
    public void tanksOfTheSpawnTypesJoinWhenFreeAndDriveOffScreen() {
        // The hero stands on the type 0 spawn at column 3, row 2.
        hero.x = 3 * 32;
        hero.y = 2 * 32;
        frames(1);
        assertEquals(3, World.obstacles.size());
        EnemyTank tank = tank(0);
        assertEquals(100, tank.maxHealth);
        assertEquals(600, tank(1).maxHealth);
        assertEquals(120, tank(2).maxHealth);
        // Moving the hero to column 7, row 18 and stepping once adds a fourth tank, at index 3.
        hero.x = 7 * 32;
        hero.y = 18 * 32;
        frames(1);
        assertEquals(80, tank(3).maxHealth);
        // Type 1 at column 11, row 2 drives up at speed 2 once the freeze ends.
        frames(18);
        // So far the tank has taken one step of 2 from y 64, the top of row 2, to 62.
        assertEquals(64 - 2, tank.y);
        frames(17);
        assertEquals(31, tank.y);
        assertTrue(tank.direction != 0);
        assertFalse(tank.isOnScreen());
    }

    @Test
    public void tanksFireInTheirFacingDirectionAndTypeEightInAllFour() {
        EnemyTank tank = gunner(100);
        frames(44);
        // gunner's tank fires on frame 29, and by now the bullet has crossed the 100 pixels and
        // cost the hero one tank.damage.
        assertEquals(hero.getMaxHealth() - tank.damage, hero.health);
        world.startStage(2);
        frames(1);
        // Type 8 faces up, left of the hero; its right bullet hits.
        only(4, hero.x - 100, hero.y - 4).speed = 0;
        frames(45);
        assertEquals(hero.getMaxHealth() - 100, hero.health);
    }

    @Test
    public void plainShotsAndBulletsStopEachOtherWhileChargedShotsGoOn() {
        EnemyTank tank = gunner(200);
        frames(28);
        fire();
        frames(15);
        assertTrue(hero.shots.isEmpty());
        assertEquals(tank.maxHealth, tank.health);
        assertEquals(hero.getMaxHealth(), hero.health);
        world.startStage(1);
        press(Canvas.FIRE);
        tank = gunner(200);
        frames(48);
        release(Canvas.FIRE);
        frames(20);
        // The 48 held frames make a full charge. The charged shot stops the bullet, leaving the
        // hero whole, and still takes max mana plus 100 from the tank.
        assertEquals(tank.maxHealth - hero.getMaxMana() - 100, tank.health);
        assertEquals(hero.getMaxHealth(), hero.health);
    }

    @Test
    public void typeFourChargesUnhurtAndRamsTheHero() {
        world.startStage(2);
        frames(1);
        EnemyTank tank = only(0, hero.x, hero.y - 200);
        tank.direction = 1;
        frames(20);
        assertFalse(tank.deathTimer.isFinished());
        fire();
        frames(10);
        assertTrue(tank.speed > 2);
        assertEquals(tank.maxHealth, tank.health);
        assertTrue(hero.shots.isEmpty());
        frames(30);
        assertTrue(tank.dead);
        assertEquals(hero.getMaxHealth() - tank.damage, hero.health);
    }
}
