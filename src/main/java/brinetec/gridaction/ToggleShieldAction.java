/*
 * Grid action for grid type 3 that plays a QianxiBossEffect on the map scene, set up with 0 and an
 * ActionHandler of action type 6. It holds activity in its own disabled flag, set from
 * MathUtil.toFlag(active), and isActive returns the inverse. getDescription looks up the reward
 * total for the board's layout seed and grid type 3, and negates it while inactive, so 25 becomes
 * -25. It is never instant or persistent.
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

public final class ToggleShieldAction extends EffectAction {
    public boolean disabled = false;

    public ToggleShieldAction() {
        this.gridType = 3;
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
        handler.actionType = 6;
        QianxiBossEffect effect = new QianxiBossEffect();
        effect.setup(handler, 0);
        View2.addEffect(EffectAction.getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
