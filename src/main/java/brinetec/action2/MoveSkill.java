/*
 * Represents an active tile action that stores a target grid position and, when executed, advances
 * the player to the next map layer if one exists. It sets the next map index, marks the move as
 * upward and asks the dialog layer to create scene 20. The disabled field holds MathUtil.toFlag of
 * the argument to setEnabled, and isEnabled is its inverse.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.config.GameState2;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class MoveSkill extends BaseSkill
{
    public int gridX;
    public int gridY;

    public MoveSkill()
    {
        skillId = 2;
    }

    @Override
    public final DataNode save()
    {
        TextString key = new TextString();
        DataNode node = new DataNode();
        // load reads the same key names, so the saved grid coordinates come back on load.
        key.setValue("sendToGridX");
        node.putInt(key, this.gridX);
        key.setValue("sendToGridY");
        node.putInt(key, this.gridY);
        return node;
    }
    @Override
    public final void load(DataNode data)
    {
        TextString key = new TextString("sendToGridX");
        this.gridX = data.getInt(key);
        key.setValue("sendToGridY");
        this.gridY = data.getInt(key);
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
        this.disabled = MathUtil.toFlag(enabled);
    }
    @Override
    public final boolean isEnabled()
    {
        return !this.disabled;
    }
    @Override
    public final boolean canCast()
    {
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        GameState2 gs = GameState2.getInstance();
        int maxLayer = gs.jowerState.mapInfos.list.size();
        // This is the index of the last map. With 5 map infos it is 4: a mapId of 3 moves to map
        // 4, while a mapId of 4 does nothing.
        int nextLayer = maxLayer + 0 - 1;

        if (this.data.mapLayout.mapId < nextLayer) {
            // The index must be set before the scene is created, which presumably reads it.
            gs.jowerState.mapIndex = this.data.mapLayout.mapId + 1;
            gs.jowerState.movingUp = true;
            gs.dialogLayer.createScene(20, 1, false);
        }
    }
    @Override
    public final boolean isPassive()
    {
        return false;
    }
}
