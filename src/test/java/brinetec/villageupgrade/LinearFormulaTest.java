/*
 * Checks LinearFormula.evaluate as multiplier times level plus offset: with multiplier 3 and
 * offset 2, level 4 gives 3 × 4 + 2 = 14.
 */
package brinetec.villageupgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinearFormulaTest {
    @Test
    public void evaluatesMultiplierTimesLevelPlusOffset() {
        LinearFormula formula = new LinearFormula();
        formula.multiplier = 3;
        formula.offset = 2;
        assertEquals(14, formula.evaluate(4));
    }
}
