/*
 * Type 6 grid action whose description is its type number, negated while inactive, with the active
 * flag kept in toggleState. Execute swaps the map board's base values, refreshes the world against
 * them and then puts the values back, so the world sees the swapped values only during that
 * refresh.
 */
package brinetec.gridaction;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class SummonSkill extends EffectAction {
    public SummonSkill() {
        super.gridType = 6;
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
        // Gives "6" while active and "-6" while inactive.
        int v = isActive() ? super.gridType : 0 - super.gridType;
        return TextString.ofInt(v);
    }

    @Override
    public final void setActive(boolean isActive) {
        // 0 marks active and 1 marks inactive, matching the test in isActive.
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
        GameState2 games = GameState2.getInstance();
        // The refresh runs on the swapped values (cost as value); restoreValues undoes the swap.
        games.seedState.mapBoard.swapBaseValues();
        getWorld().refresh();
        // No finally block surrounds this call, so if refresh throws, the board keeps the swapped
        // values.
        games.seedState.mapBoard.restoreValues();
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
