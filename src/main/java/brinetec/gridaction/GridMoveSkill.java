/*
 * Type 27 grid action that holds a target grid coordinate, saved and restored under the keys
 * "sendToGridX" and "sendToGridY". It reports itself as always active, non-persistent and instant,
 * and it ignores setActive. Execution creates an action handler of type 35 and sets it as the
 * callback of a new CityScreen.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.data.DataNode;
import brinetec.city3.CityScreen;
import brinetec.util.TextString;

public final class GridMoveSkill extends EffectAction {
    public int gridX;
    public int gridY;

    public GridMoveSkill() {
        super.gridType = 27;
    }

    @Override
    public final DataNode saveState() {
        // One key object is reused for both entries, and its value is reset before each put.
        TextString key = new TextString();
        DataNode dn = new DataNode();

        key.setValue("sendToGridX");
        dn.putInt(key, gridX);

        key.setValue("sendToGridY");
        dn.putInt(key, gridY);

        return dn;
    }

    @Override
    public final void restoreState(DataNode state) {
        // These key strings must match the ones saveState writes, or the coordinates read back
        // will not be the saved ones.
        TextString key = new TextString("sendToGridX");
        gridX = state.getInt(key);

        key.setValue("sendToGridY");
        gridY = state.getInt(key);
    }

    @Override
    public final TextString getDescription() {
        // The description is only the type number, so it is always "27".
        return TextString.ofInt(super.gridType);
    }

    @Override
    public final void setActive(boolean isActive) {
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        ActionHandler handler = new ActionHandler();
        handler.actionType = 35;

        CityScreen effect = new CityScreen();
        effect.setCallback(handler);
    }

    @Override
    public final boolean isInstant() {
        return true;
    }
}
