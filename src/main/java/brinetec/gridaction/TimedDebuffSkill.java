/*
 * Type 14 grid action built like the other timed actions. It finds the reward for the layout seed
 * and its type, and its description shows that reward's total, negated while inactive. Execute
 * shows a QianxiBoxEffect set up with the reward and a handler of action type 23. Both lookups
 * read gameContext, which must already be set. It saves no state and is neither persistent nor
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

public final class TimedDebuffSkill extends EffectAction {
    public TimedDebuffSkill() {
        super.gridType = 14;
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
        // For a total of 15 the text is "15" while active and "-15" while inactive.
        int primary = isActive() ? level.total : 0 - level.total;
        return TextString.ofInt(primary);
    }

    @Override
    public final void setActive(boolean isActive) {
        // toggleState is 0 for active and 1 for inactive; isActive accepts any value at or below 0
        // as active.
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
        handler.actionType = 23;

        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.setup(handler, level);
        View2.add(getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
