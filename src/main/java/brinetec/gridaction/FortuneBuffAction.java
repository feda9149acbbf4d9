/*
 * Grid action for grid type 28 that opens a reward box effect on the map scene. execute fetches
 * the LevelStats reward stored for the board's layout seed and this grid type, and gives it to a
 * QianxiBoxEffect along with an ActionHandler of action type 24. The active flag sits in
 * toggleState, where 0 or below means active, and only changes the sign of the total
 * getDescription reports. The DataNode it saves is always empty.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.LevelStats;
import brinetec.fx2.QianxiBoxEffect;
import brinetec.view.View2;

public final class FortuneBuffAction extends EffectAction {
    public FortuneBuffAction() {
        this.gridType = 28;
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
        // While inactive the same total is negated, so a total of 15 shows as "-15".
        return TextString.ofInt(isActive() ? stats.total : 0 - stats.total);
    }

    @Override
    public final void setActive(boolean active) {
        if (active) {
            this.toggleState = 0;
        } else {
            this.toggleState = 1;
        }
    }

    @Override
    public final boolean isActive() {
        return this.toggleState <= 0;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        LevelStats stats = GameState2.getInstance().seedState.findReward(this.gameContext.layout.seed, this.gridType);
        ActionHandler handler = new ActionHandler();
        handler.actionType = 24;
        QianxiBoxEffect effect = new QianxiBoxEffect();
        effect.setup(handler, stats);
        View2.addEffect(EffectAction.getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
