/*
 * Holds one worship option's level, display label, costs and bonuses, read by WorshipScene and
 * WorshipClickHandler.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class WorshipInfo extends Element {
    public int level;
    public TextString label;
    public int index;
    public int foodCost;
    public int goldCost;
    public int bonusCoins;
    public int bonusExp;
}
