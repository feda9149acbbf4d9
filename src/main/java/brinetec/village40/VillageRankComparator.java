/*
 * Compares village entries by their checkWorship codes as stateB - stateA. Under the usual
 * comparator rule a higher code comes first, so 0 (can worship) sorts before -3, -4 and then -5.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.registry.Sorter;

// 按膜拜检查结果排序村庄
public final class VillageRankComparator extends Sorter {
    @Override
    public final int compare(final Element _a, final Element _b) {
        final VillageEntry itemA = (VillageEntry) _a; // 内容数据
        final VillageEntry itemB = (VillageEntry) _b; // 内容数据
        final GameState2 su = GameState2.getInstance();

        // 膜拜检查结果
        final int stateA = su.wishState.checkWorship(itemA.villageId);
        final int stateB = su.wishState.checkWorship(itemB.villageId);

        return stateB - stateA;
    }
}
