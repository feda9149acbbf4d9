/*
 * Type 0 grid action with no effect: it saves an empty node, has a null description, does nothing
 * when executed, reports always active and persistent, and is not instant.
 */
package brinetec.gridaction;

import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class NoOpSkill extends EffectAction {
    public NoOpSkill() {
        super.gridType = 0;
    }

    @Override
    public final DataNode saveState() {
        return new DataNode();
    }

    @Override
    public final void restoreState(DataNode state) {
    }

    @Override
    public final TextString getDescription() {
        // Returns null, not text, so any caller that shows descriptions has to handle a missing
        // value.
        return null;
    }

    @Override
    public final void setActive(boolean isActive) {
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isPersistent() {
        // Among the actions here, only this one reports itself as persistent.
        return true;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
