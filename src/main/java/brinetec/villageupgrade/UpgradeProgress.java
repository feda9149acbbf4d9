/*
 * Stored level, value and stage of one upgrade, kept by type in UpgradeCalculator.progress.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;

public final class UpgradeProgress extends Element {
    public int level;
    public int value;
    public int stage;

    public UpgradeProgress() {
        level = 0;
        value = 0;
        stage = 0;
    }
}
