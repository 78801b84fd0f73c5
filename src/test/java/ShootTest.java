/*
 * Checks the hero's shots: where a shot leaves the muzzle, what it costs a tank, how combo counts
 * rise, how long a dead tank stays, how stored shots reload and are spent, and how holding FIRE
 * charges. A full charge takes 48 frames, as the 6 * 1000 / 48 percent after six frames shows.
 * Only a fully charged shot hurts stage 2's tank at index 3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Shoot and charge. */
public class ShootTest extends GameTest {
    @Test
    public void shotsFromTheMuzzleHurtATankUntilItExplodesAndLeaves() {
        frames(8);
        EnemyTank tank = only(3, hero.x, hero.y - 40);
        fire();
        Shot shot = (Shot) hero.shots.elementAt(0);
        // A shot starts centred on the hero: half the hero's width in, less half the shot's width.
        assertEquals(hero.x + hero.width / 2 - Shot.shotWidth / 2, shot.position[0]);
        assertEquals(0, hero.comboCount);
        frames(2);
        assertEquals(tank.maxHealth - hero.getMaxMana(), tank.health);
        assertTrue(tank.showHealthBar);
        assertEquals(1, hero.comboCount);
        fire();
        frames(2);
        assertTrue(tank.dead);
        assertEquals(11, tank.deathTimer.type);
        frames(11);
        // The explosion timer keeps the dead tank in the list for 11 more frames, and it is
        // removed on the 12th.
        assertTrue(World.obstacles.contains(tank));
        frames(1);
        assertFalse(World.obstacles.contains(tank));
    }

    @Test
    public void storedShotsReloadAndAreSpentAfterTheFreeShot() {
        frames(1);
        only(0, 32, 32).speed = 0;
        frames(30);
        assertEquals(1, hero.comboIndex);
        assertEquals(0, hero.getReloadPercent());
        Hero.stats[3] = 1;
        frames(12);
        // With stats[3] at 1, half a reload passes in 12 frames, so the next stored shot comes
        // after 24.
        assertEquals(500, hero.getReloadPercent());
        frames(12);
        assertEquals(2, hero.comboIndex);
        fire();
        fire();
        fire();
        assertEquals(0, hero.comboIndex);
        press(Canvas.FIRE);
        frames(6);
        assertEquals(6 * 1000 / 48, hero.getChargePercent());
        release(Canvas.FIRE);
        frames(1);
        assertEquals(0, hero.getChargePercent());
        assertEquals(3, hero.shots.size());
        // All end at the wall row 0.
        frames(60);
        assertTrue(hero.shots.isEmpty());
        assertEquals(1, hero.comboCount);
    }

    @Test
    public void aFullChargeFiresTheOnlyShotThatHurtsTypeSeven() {
        world.startStage(2);
        frames(8);
        EnemyTank tank = only(3, hero.x, hero.y - 40);
        fire();
        frames(2);
        assertEquals(tank.maxHealth, tank.health);
        press(Canvas.FIRE);
        frames(1);
        press(Canvas.UP);
        frames(50);
        assertEquals(17 * 32, hero.y);
        assertEquals(1000, hero.getChargePercent());
        assertEquals(3, hero.sparkEffect.type);
        release(Canvas.UP);
        release(Canvas.FIRE);
        // The hero has moved up a tile, so the tank is placed 40 above it again before the release
        // frame.
        tank.x = hero.x;
        tank.y = hero.y - 40;
        frames(1);
        assertEquals(4, hero.sparkEffect.type);
        assertTrue(((Shot) hero.shots.elementAt(0)).isCharged());
        frames(2);
        assertEquals(tank.maxHealth - hero.getMaxMana() - 100, tank.health);
    }
}
