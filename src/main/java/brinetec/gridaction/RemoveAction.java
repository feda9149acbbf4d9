/*
 * Grid action for grid type 24 that either clears a seed or hands control to the city screen.
 * execute first asks seedState.checkSeed about the seed of seedState's own mapBoard. If that check
 * holds, it opens a CityScreen with an ActionHandler of action type 35 and returns. Otherwise it
 * clears the seed of this action's gameContext layout and has the map scene send a goto move.
 * Unlike the box-effect actions, it reports itself as instant.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.city3.CityScreen;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.LevelStats;

public final class RemoveAction extends EffectAction {
    public RemoveAction() {
        this.gridType = 24;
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
        // Inactive negates the seeded total, e.g. 8 becomes "-8".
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
        GameState2 state = GameState2.getInstance();
        if (state.seedState.checkSeed(state.seedState.mapBoard.layout.seed)) {
            ActionHandler handler = new ActionHandler();
            handler.actionType = 35;
            new CityScreen().setCallback(handler);
            return;
        }
        state.seedState.clearSeed(this.gameContext.layout.seed);
        EffectAction.getWorld().sendGotoMove();
    }

    @Override
    public final boolean isInstant() {
        return true;
    }
}
