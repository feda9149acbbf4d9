/*
 * Type 25 grid action whose active flag is the inverse of the disabled field. The same field also
 * decides isInstant, so the action is instant exactly while it is active. The description is the
 * total of the reward for the layout seed and type 25, negated while inactive, and it needs
 * gameContext set. Execute does not use that reward; it adds a QianxiBossEffect set up with a
 * handler of action type 13 and the argument 1.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.fx2.QianxiBossEffect;
import brinetec.data.DataNode;
import brinetec.view.View2;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;

public final class ToggleSkill extends EffectAction {
    /**
     * Read by both isActive and isInstant, so changing it changes both answers together.
     */
    public boolean disabled;

    public ToggleSkill() {
        super.gridType = 25;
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
        GameState2 game = GameState2.getInstance();
        LevelStats level = game.seedState.findReward(gameContext.layout.seed, super.gridType);
        int primary = isActive() ? level.total : 0 - level.total;
        // A total of 60 gives "60" while active and "-60" while inactive.
        return TextString.ofInt(primary);
    }

    @Override
    public final void setActive(boolean isActive) {
        // Whatever MathUtil.check returns is stored, and isActive reports its negation.
        disabled = MathUtil.check(isActive);
    }

    @Override
    public final boolean isActive() {
        return !disabled;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        ActionHandler handler = new ActionHandler();
        handler.actionType = 13;

        QianxiBossEffect effect = new QianxiBossEffect();
        effect.setup(handler, 1);
        View2.add(getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        // True exactly when isActive is true, because both read the same field.
        return !disabled;
    }
}
