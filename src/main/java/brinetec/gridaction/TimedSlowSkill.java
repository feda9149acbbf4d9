/*
 * Type 16 grid action whose description is the total of the reward for the layout seed and type
 * 16, negated while inactive. On execute it shows a QianxiBoxEffect set up with that reward and a
 * handler of action type 25. Both methods read gameContext's seed, so gameContext must be set
 * first. There is no saved state, and the action is neither persistent nor instant.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.fx2.QianxiBoxEffect;
import brinetec.data.DataNode;
import brinetec.view.View2;
import brinetec.util.TextString;

public final class TimedSlowSkill extends EffectAction {
    public TimedSlowSkill() {
        super.gridType = 16;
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
        // A total of 20 shows "20" while active and "-20" while inactive.
        int primary = isActive() ? level.total : 0 - level.total;
        return TextString.ofInt(primary);
    }

    @Override
    public final void setActive(boolean isActive) {
        // Writes 0 when active and 1 when inactive; isActive accepts any value at or below 0 as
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
        handler.actionType = 25;

        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.setup(handler, level);
        View2.add(getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
