/*
 * Grid action for grid type 7 that plays a BattleEffect aimed at the map scene's current position.
 * execute builds the effect field by field. It looks up the map scene, attaches an ActionHandler
 * of action type 5 as the callback, and loads the effect body from tileLayer. It then copies the
 * scene's mapState x and y into a new target point before queuing the effect. Activity uses the
 * inherited toggleState, and getDescription reports 7 while active and -7 while inactive.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.battle6.MapScene;
import brinetec.util.Point2;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.fx2.BattleEffect;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class XianjingEffectAction extends EffectAction {
    public XianjingEffectAction() {
        this.gridType = 7;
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
        return TextString.ofInt(isActive() ? this.gridType : 0 - this.gridType);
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
        ActionHandler handler = new ActionHandler();
        handler.actionType = 5;
        BattleEffect effect = new BattleEffect();
        GameState2 state = GameState2.getInstance();
        // This is the same lookup getWorld performs. The scene is needed here for its mapState,
        // which supplies the target point below.
        effect.assets = (MapScene) Scene.lookup(state.dialogLayer, state.cfgSlotI, false);
        effect.callback = handler;
        effect.body = state.tileLayer.getDesc(new TextString("tmeffect_xianjing"), null);
        effect.target = new Point2();
        effect.target.x = effect.assets.mapState.x;
        effect.target.y = effect.assets.mapState.y;
        View2.addEffect(EffectAction.getWorld(), effect);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}
