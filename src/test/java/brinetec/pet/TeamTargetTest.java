package brinetec.pet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A battle picks its target from the enemy team's 3x3 grid by column order. */
@RunWith(RobolectricTestRunner.class)
public class TeamTargetTest {
    private static Hero hero(int hp) {
        Hero h = new Hero();
        h.hp = hp;
        return h;
    }

    @Test
    public void targetIsFirstLivingHeroInTheModesColumnOrder() {
        Team team = new Team();
        team.heroes.setSize(9);
        Hero deadMiddle = hero(0);
        Hero lowerMiddle = hero(5);
        Hero left = hero(7);
        Hero right = hero(3);
        team.heroes.set(1, deadMiddle);   // x 1, y 0
        team.heroes.set(7, lowerMiddle);  // x 1, y 2
        team.heroes.set(3, left);         // x 0, y 1
        team.heroes.set(5, right);        // x 2, y 1

        assertSame(left, team.findTarget(0));
        // Column 1 comes first in mode 1; the dead hero at its top is passed over.
        assertSame(lowerMiddle, team.findTarget(1));
        assertSame(right, team.findTarget(2));
        assertFalse(team.isAllDead());

        left.hp = 0;
        lowerMiddle.hp = 0;
        right.hp = 0;
        assertSame(null, team.findTarget(0));
        assertTrue(team.isAllDead());
    }
}
