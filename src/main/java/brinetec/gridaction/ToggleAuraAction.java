/*
 * Grid action for grid type 2 that plays a QianxiBossEffect on the map scene, set up with 2 and an
 * ActionHandler of action type 14. Instead of toggleState, it keeps its own disabled flag, set
 * from MathUtil.toFlag(active), and isActive returns its inverse. The same flag drives isInstant,
 * so the action counts as instant only while active. getDescription reports the seeded reward
 * total, negated while inactive.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.LevelStats;
import brinetec.fx2.QianxiBossEffect;
import brinetec.view.View2;

public final class ToggleAuraAction extends EffectAction {
    public boolean disabled = false;

    public ToggleAuraAction() {
        this.gridType = 2;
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
        LevelStats stats = GameState2.getInstance().seedState.findReward(this.gameContext.layout.seed, this.gridType);
        return TextString.ofInt(isActive() ? stats.total : 0 - stats.total);
    }

    @Override
    public final void setActive(boolean active) {
        this.disabled = MathUtil.toFlag(active);
    }

    @Override
    public final boolean isActive() {
        return !this.disabled;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        ActionHandler handler = new ActionHandler();
        handler.actionType = 14;
        QianxiBossEffect effect = new QianxiBossEffect();
        effect.setup(handler, 2);
        View2.addEffect(EffectAction.getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return !this.disabled;
    }
}
