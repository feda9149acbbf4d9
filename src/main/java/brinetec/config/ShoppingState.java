package brinetec.config;

import brinetec.base.Element;

/**
 * The level steps and rates of pet gifts and succession (GameState2.shoppingState): what a gift
 * gives per step of the pet's level, the materials a succession costs, and how much of the level,
 * the stats and the contract index each succession mode keeps. Steps start at 1 so that a
 * division by them is safe before any value is set.
 */
public final class ShoppingState extends Element {
    public int levelStep = 1;
    public int amtPerStep;
    public int yueLiPerStep;
    public int fbLevelStep = 1;
    public int fbAmtPerStep;
    public int costLevelStep = 1;
    public int coinLevelStep = 1;
    public int coinCostPerStep;
    public int minLevel;
    public int firstMaterialCost;
    public int secondMaterialCost;
    public int contractDropMode0;
    public int contractDropMode1;
    public int levelPercentMode0;
    public int levelDropMode1;
    public int equipLevelDropMode0;
    public int equipLevelDropMode1;
    public int primaryStatPercentMode0;
    public int secondaryStatPercentMode0;
    public int tertiaryStatPercentMode0;
    public int primaryStatPercentMode1;
    public int secondaryStatPercentMode1;
    public int tertiaryStatPercentMode1;
}
