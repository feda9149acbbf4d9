/*
 * Type 17 grid action that finds its reward by the current layout seed and type 17. The
 * description is the reward total, negative while the action is inactive. Execute adds a
 * QianxiBoxEffect set up with the reward and a handler of action type 26. gameContext must be set
 * before either call, because both read its seed. It saves no state and is neither persistent nor
 * instant.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.fx2.QianxiBoxEffect;
import brinetec.data.DataNode;
import brinetec.view.View2;
import brinetec.util.TextString;

public final class TimedSilenceSkill extends EffectAction {
    public TimedSilenceSkill() {
        super.gridType = 17;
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
        // A total of 8 appears as "8" while active and "-8" while inactive.
        int primary = isActive() ? level.total : 0 - level.total;
        return TextString.ofInt(primary);
    }

    @Override
    public final void setActive(boolean isActive) {
        // 0 for active and 1 for inactive; isActive counts anything at or below 0 as active.
        toggleState = isActive ? 0 : 1;
    }

    @Override
    public final boolean isActive() {
        return toggleState <= 0;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        GameState2 game = GameState2.getInstance();
        LevelStats level = game.seedState.findReward(gameContext.layout.seed, super.gridType);

        ActionHandler handler = new ActionHandler();
        handler.actionType = 26;

        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.setup(handler, level);
        View2.add(getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
