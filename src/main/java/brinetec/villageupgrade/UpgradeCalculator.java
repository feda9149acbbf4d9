/*
 * Combines stored upgrade progress with per-type configs to give an upgrade's current value at the
 * player's level.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class UpgradeCalculator extends Element {
    public ObjectMap configs;
    public ObjectMap progress;

    public UpgradeCalculator() {
        configs = null;
        progress = null;
        configs = new ObjectMap();
        progress = new ObjectMap();
    }

    /**
     * Reads the progress stored under the type's number as text, returning an all-zero
     * UpgradeProgress if there is none. Otherwise it copies level and stage, and the first config
     * whose bType equals type decides the value: types 1 and 3 add level-scaled steps, and other
     * types keep the stored value. Example: level 47, levelMax 40, levelStep 10, addTotalNum 5 and
     * a stored value of 100 give 100 + (40 / 10) * 5 = 120. levelStep must be nonzero.
     */
    public final UpgradeProgress calculateUpgrade(int type) {
        int level = GameState2.getInstance().getLevel();
        TextString key = TextString.ofInt(type);
        UpgradeProgress latest = null;
        latest = (UpgradeProgress) progress.getValue(key);
        UpgradeProgress result = new UpgradeProgress();

        if (latest != null) {
            result.level = latest.level;
            result.stage = latest.stage;

            int count = configs.size();
            ObjectList values = configs.values();
            for (int i = 0; i < count; i++) {
                UpgradeConfig config = (UpgradeConfig) values.get(i);
                if (type == config.bType) {
                    switch (type) {
                        case 1:
                        case 3:
                            // one bonus step per full levelStep, counted up to levelMax
                            result.value = latest.value + (MathUtil.min(level, config.levelMax) / config.levelStep) * config.addTotalNum;
                            return result;
                        default:
                            result.value = latest.value;
                            return result;
                    }
                }
            }
            result.value = latest.value;
            return result;
        }
        return result;
    }
}
