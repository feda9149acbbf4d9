package brinetec.village40;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 村庄等级数据
public final class WorshipItem extends Element {
    // 类型: TextString
    // 功能: 村庄名称
    public TextString name;

    // 类型: int
    // 功能: 村庄等级
    public int wLevel;

    // 类型: int
    // 功能: 升级经验
    public int upLevelExp;

    // 类型: int
    // 功能: 副本经验加成
    public int dungeonExpRatio;

    // 类型: int
    // 功能: 声望（好友）
    public int reputationFriend;

    // 类型: int
    // 功能: 金币（好友）
    public int moneyFriend;

    // 类型: int
    // 功能: 膜拜经验（好友）
    public int worshipExpFriend;

    // 类型: ObjectList(<WorshipInfo>)
    // 数组: 供品数据列表
    public ObjectList rewards = null;

    /**
     * 判断是否已达最高等级
     *
     * @return true - 已达最高等级
     * <p/>
     * false - 未达最高等级
     */
    public final boolean isMaxLevel() {
        // Zero or negative upLevelExp marks the top level. The worship panel then hides the exp
        // text and fills the bar.
        return (this.upLevelExp <= 0);
    }
}
