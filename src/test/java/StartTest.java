import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void stageOneStartsFromLevelOne() {
        assertEquals(1, World.state);
        assertEquals(7 * 32, hero.x);
        assertEquals(18 * 32, hero.y);
        frames(1);
        assertEquals(4, World.obstacles.size());
        int x = tank(0).x;
        int y = tank(0).y;
        frames(18);
        assertEquals(x, tank(0).x);
        assertEquals(y, tank(0).y);
        frames(12);
        assertTrue(tank(0).x != x || tank(0).y != y);
    }
}
