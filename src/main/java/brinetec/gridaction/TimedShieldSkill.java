/*
 * Type 15 grid action. Its description is the total of the reward for the layout seed and type 15,
 * negated while inactive. Execute shows a QianxiBoxEffect set up with that reward and a handler of
 * action type 24. Both methods read gameContext's seed, so gameContext must be set first. The
 * action keeps no saved state and is neither persistent nor instant.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.fx2.QianxiBoxEffect;
import brinetec.data.DataNode;
import brinetec.view.View2;
import brinetec.util.TextString;

public final class TimedShieldSkill extends EffectAction {
    public TimedShieldSkill() {
        super.gridType = 15;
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
        // A total of 50 produces "50" while active and "-50" while inactive.
        int primary = isActive() ? level.total : 0 - level.total;
        return TextString.ofInt(primary);
    }

    @Override
    public final void setActive(boolean isActive) {
        // Stores 0 for active and 1 for inactive; isActive reads any value at or below 0 as
        // active.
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
        handler.actionType = 24;

        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.setup(handler, level);
        View2.add(getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
