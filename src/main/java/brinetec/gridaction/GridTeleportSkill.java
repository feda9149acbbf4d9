/*
 * Type 8 grid action that holds a target grid coordinate, saved under the same two keys as the
 * move action. Execute builds a WinEffect placed at that coordinate. It binds the effect to the
 * MapScene found in the dialog layer and to a description loaded from the tile layer by name, and
 * sets a handler of action type 44 as its listener. The effect is added to the world, followed by
 * a separate countdown effect. The action is always active, non-persistent and instant.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.fx2.CountdownEffect;
import brinetec.fx2.WinEffect;
import brinetec.data.DataNode;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.TextString;

public final class GridTeleportSkill extends EffectAction {
    public int gridX;
    public int gridY;

    public GridTeleportSkill() {
        super.gridType = 8;
    }

    @Override
    public final DataNode saveState() {
        // One key object serves both entries; restoreState must read the same two strings.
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
        TextString key = new TextString("sendToGridX");
        gridX = state.getInt(key);

        key.setValue("sendToGridY");
        gridY = state.getInt(key);
    }

    @Override
    public final TextString getDescription() {
        // The description is only the type number, "8".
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
        handler.actionType = 44;

        WinEffect effect = new WinEffect();
        int x = gridX;
        int y = gridY;

        GameState2 game = GameState2.getInstance();

        // The cast throws ClassCastException if the scene found is not a MapScene.
        effect.assets = (MapScene) Scene.find(game.dialogLayer, game.cfgSlotI, false);
        effect.listener = handler;
        effect.y = y;
        effect.x = x;

        TextString name = new TextString("tmeffect_chuansong");
        effect.body = game.tileLayer.getDesc(name, null);
        View2.add(getWorld(), effect);

        CountdownEffect timer = new CountdownEffect();
        // The countdown is a separate view, placed at (255, 0) in the same world as the effect.
        timer.setPosition(255, 0);
        View2.add(getWorld(), timer);
    }

    @Override
    public final boolean isInstant() {
        return true;
    }
}
