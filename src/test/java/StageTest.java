/*
 * Checks stage flow: killing every tank sets World.state to 2, and FIRE then starts the next map
 * at state 1 with stats kept. A dead hero leads through state 3 back to a fresh stage with stats
 * reset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Stage clear, game over and the next stage. */
public class StageTest extends GameTest {
    @Test
    public void aClearedStageGoesOnToTheNextMapWithTheStatsKept() {
        Hero.stats[1] = 1;
        frames(1);
        for (int i = 0; i < World.obstacles.size(); i++) {
            // Damage equal to max health kills each tank at once.
            tank(i).takeDamage(tank(i).maxHealth);
        }
        frames(1);
        assertEquals(2, World.state);
        fire();
        assertEquals(1, World.state);
        assertEquals(17 * 32, hero.y);
        frames(1);
        assertEquals(5, World.obstacles.size());
        assertEquals(1, Hero.stats[1]);
        for (int i = 0; i < World.obstacles.size(); i++) {
            tank(i).takeDamage(tank(i).maxHealth);
        }
        frames(1);
        fire();
        frames(1);
        assertEquals(18 * 32, hero.y);
        assertEquals(4, World.obstacles.size());
    }

    @Test
    public void bulletsInFlightDoNoHarmOnceTheStageIsClear() {
        gunner(100);
        frames(30);
        // The bullet is already out after these 31 frames, and state 2 from here keeps it from
        // hurting the hero.
        World.state = 2;
        frames(14);
        assertEquals(hero.getMaxHealth(), hero.health);
    }

    @Test
    public void theHeroExplodesIntoGameOverAndFireStartsAgain() {
        Hero.stats[0] = 2;
        world.startStage(1);
        hero.takeDamage(hero.health);
        frames(1);
        assertTrue(hero.dead);
        assertEquals(11, hero.dustEffect.type);
        frames(11);
        assertEquals(1, World.state);
        // The 11 frames of the explosion pass in state 1, and game over, state 3, comes on the
        // next frame.
        frames(1);
        assertEquals(3, World.state);
        fire();
        assertEquals(1, World.state);
        assertEquals(0, Hero.stats[0]);
        assertEquals(200, hero.health);
    }
}
