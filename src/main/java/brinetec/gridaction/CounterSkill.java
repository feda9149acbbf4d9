/*
 * Type 5 grid action that, when built, draws one value at random from an int list stored for the
 * current layout seed and keeps it in slotIndex. Execution does no work itself; it hands off to a
 * new action made from that value, which shares this action's context. The description finds the
 * reward for the seed and the drawn value and shows its total, negated while inactive, plus ":"
 * and the type. saveState stores nothing, so restoreState keeps the value drawn in the
 * constructor.
 */
package brinetec.gridaction;

import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.data.DataNode;
import brinetec.util.IntList;
import brinetec.util.TextString;

public final class CounterSkill extends EffectAction {
    /**
     * Holds an element of the list, not a position in it; it is the second key for findReward and
     * the first argument to EffectAction.create.
     */
    public int slotIndex;

    public CounterSkill() {
        super.gridType = 5;

        // pick a random entry from the current dungeon's list
        GameState2 game = GameState2.getInstance();
        IntList list = game.seedState.getIntList(game.seedState.mapBoard.layout.seed);
        int count = list.size();
        // The random number picks a position in the list, and the element found there becomes
        // slotIndex.
        slotIndex = list.get(game.timeTracker.nextInt(0, count));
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
        LevelStats level = game.seedState.findReward(gameContext.layout.seed, slotIndex);
        // A total of 30 gives "30:5" while active and "-30:5" while inactive.
        int primary = isActive() ? level.total : 0 - level.total;
        return TextString.ofInt(primary).appendString(":").appendInt(super.gridType);
    }

    @Override
    public final void setActive(boolean isActive) {
        // A toggleState of 0 means active and 1 means inactive; isActive counts any value at or
        // below 0 as active.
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
        EffectAction effect = EffectAction.create(slotIndex, 1);
        // The delegate gets this action's context before running, so it reads the same layout
        // seed.
        effect.gameContext = gameContext;
        effect.execute();
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
