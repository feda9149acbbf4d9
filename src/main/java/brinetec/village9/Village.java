/*
 * One village's entry requirements, parsed by VillageList. The checks read the player's pets, gift
 * store and building points from the global game state, and isReady combines all five of them.
 */
package brinetec.village9;

import brinetec.base.Element;
import brinetec.config.GameState2;

// 小村子
public final class Village extends Element {

    // 村子编号
    public int pId = 0;

    // 攻打小村子所需的道具1(itemId1)和道具2(itemId2)
    public int itemId1 = 0;
    public int itemId2 = 0;

    // 攻打小村子所需的资源1
    public int resource1Type = 0;
    public int resource1Min = 0;

    // 攻打小村子所需的资源2
    public int resource2Type = 0;
    public int resource2Min = 0;

    // 攻打小村子所需的武力值
    public int requiredStrength = 0; // 这里需要乘以10000

    // 小村子是否被选中
    public boolean selected = false;

    // 是否拥有道具1
    public final boolean hasItem1() {
        return (GameState2.getInstance().petTable.petList.countByPetId(itemId1) > 0);
    }

    // 是否拥有道具2
    public final boolean hasItem2() {
        return (GameState2.getInstance().petTable.petList.countByPetId(itemId2) > 0);
    }

    // 是否拥有足够的资源1
    public final boolean hasResource1() {
        // Equal counts pass; owning 30 against a minimum of 30 is enough.
        return (GameState2.getInstance().giftStore.getCount(resource1Type) >= resource1Min);
    }

    // 是否拥有足够的资源2
    public final boolean hasResource2() {
        return (GameState2.getInstance().giftStore.getCount(resource2Type) >= resource2Min);
    }

    // 是否拥有足够的武力值
    public final boolean hasStrength() {
        // For example, 5 requires at least 50000 building points.
        return (GameState2.getInstance().getBuildingPoints() >= requiredStrength * 10000);
    }

    // 是否可以攻打(是否满足条件)
    public final boolean isReady() {
        // Short-circuits at the first unmet condition, left to right.
        return (hasItem1() && hasItem2() && hasResource1() && hasResource2() && hasStrength());
    }
}
