package brinetec.config;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.succession.SuccessionData;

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

    /**
     * Takes the succession's values from the Succession seed (read by SuccessionData): gLevel the
     * least level, block "Succession" mode 0 (M the level step, N the money and O the YueLi a step,
     * pLevel_B the percent of the level kept) and "FBSuccession" mode 1 (M the level step, N the
     * gold a step, pLevel_B the levels lost); each keeps its contract drop, gift level drop and
     * stat percents.
     */
    public void load(DataNode seed) {
        SuccessionData data = new SuccessionData();
        data.read(seed);
        minLevel = data.gLevel;
        levelStep = costLevelStep = data.successionM;
        amtPerStep = firstMaterialCost = data.successionN;
        yueLiPerStep = secondMaterialCost = data.successionO;
        fbLevelStep = coinLevelStep = data.fbM;
        fbAmtPerStep = coinCostPerStep = data.fbN;
        contractDropMode0 = data.successionContract;
        contractDropMode1 = data.fbContract;
        levelPercentMode0 = data.successionPLevelB;
        levelDropMode1 = data.fbPLevelB;
        equipLevelDropMode0 = data.successionGLevelB;
        equipLevelDropMode1 = data.fbGLevelB;
        primaryStatPercentMode0 = data.successionWuLi;
        secondaryStatPercentMode0 = data.successionFaShu;
        tertiaryStatPercentMode0 = data.successionJueJi;
        primaryStatPercentMode1 = data.fbWuLi;
        secondaryStatPercentMode1 = data.fbFaShu;
        tertiaryStatPercentMode1 = data.fbJueJi;
    }
}
