/*
 * Applies the answer from a picker opened by BattleScene to that scene's selected tile, with phase
 * choosing how evt is read. Phase 0 sets the tile's road type from an IntValue. Phase 1 swaps the
 * tile for a new EffectAction of the type in a GridSize, and for type 8 opens a settings dialog
 * whose handler runs phase 2, storing a Point2 as the teleport target.
 */
package brinetec.battle6;

import brinetec.base.Element;
import brinetec.gridaction.EffectAction;
import brinetec.gridaction.GridTeleportSkill;
import brinetec.editor2.GridSize;
import brinetec.editor2.SettingsScreen;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Label;

public final class BattleEventHandler extends Listener {

    /**
     * Picks the branch of onMessage and so the concrete type evt is cast to; set by setOwner
     * before any message arrives.
     */
    public int phase;
    public BattleScene owner = (BattleScene) BattleEventHandler.nullElement;

    @Override
    public final void onMessage(Element evt) {
        switch (this.phase) {
            case 0: {
                IntValue result = (IntValue) evt;
                // A zero choice is ignored unless the tile's gridType is 0. Example: value 0 on a
                // tile with gridType 3 changes nothing.
                boolean valid = result.value != 0 || this.owner.unit.gridType == 0;
                if (valid) {
                    EffectAction unit = this.owner.unit;
                    unit.roadType = result.value;
                    // The overlay frame is one past the road type, so road 0 shows frame 1.
                    int frame = this.owner.unit.roadType + 1;
                    this.owner.unit.secondarySprite.setFrame(frame);
                    this.owner.startValue = this.owner.game.seedState.mapBoard.countOfType(0);
                    this.owner.baseHeight = this.owner.game.seedState.mapBoard.countOccupied();
                    this.owner.pieceCount = this.owner.game.seedState.countUnclaimedRewards(this.owner.game.seedState.mapBoard.layout.tileSize);
                }
                break;
            }
            case 1: {
                GridSize info = (GridSize) evt;
                EffectAction oldUnit = this.owner.unit;
                int type = info.frame;
                // The replacement keeps the old row (position), column (extraValue), state and
                // both sprites, so the sprites stay where layoutGrid placed them.
                EffectAction created = EffectAction.create(type, oldUnit.roadType);
                created.gameContext = oldUnit.gameContext;
                created.roadType = oldUnit.roadType;
                created.extraValue = oldUnit.extraValue;
                created.position = oldUnit.position;
                created.toggleState = oldUnit.toggleState;
                created.primarySprite = oldUnit.primarySprite;
                created.secondarySprite = oldUnit.secondarySprite;
                ObjectList row = (ObjectList) this.owner.game.seedState.mapBoard.tiles.get(created.position);
                // Writes the new object into the grid slot the old tile held.
                row.set(created.extraValue, created);
                this.owner.unit = created;
                this.owner.unit.primarySprite.setFrame(this.owner.unit.gridType);
                // The cursor holds a direct reference, so it is repointed or it would keep
                // following the discarded tile.
                if (this.owner.game.seedState.mapBoard.cursor.tile == oldUnit) {
                    this.owner.game.seedState.mapBoard.cursor.tile = created;
                }
                this.owner.startValue = this.owner.game.seedState.mapBoard.countOfType(0);
                this.owner.baseHeight = this.owner.game.seedState.mapBoard.countOccupied();
                this.owner.pieceCount = this.owner.game.seedState.countUnclaimedRewards(this.owner.game.seedState.mapBoard.layout.tileSize);
                switch (info.frame) {
                    case 8: {
                        // The cast relies on type 8 producing a GridTeleportSkill. The dialog
                        // starts from its current gridX and gridY and replies to a new phase 2
                        // handler.
                        GridTeleportSkill skill = (GridTeleportSkill) this.owner.unit;
                        BattleEventHandler listener = new BattleEventHandler();
                        listener.setOwner(this.owner, 2);
                        SettingsScreen scene = new SettingsScreen();
                        int gx = skill.gridX;
                        int gy = skill.gridY;
                        scene.callback = listener;
                        scene.firstValue = gx;
                        scene.secondValue = gy;
                        scene.uiLayer.load(106, -1);
                        scene.scene = scene.uiLayer.getLayout(106);
                        scene.scene.page = 60;
                        scene.scene.build();
                        scene.ironLabel = (Label) scene.scene.findById(55);
                        scene.woodLabel = (Label) scene.scene.findById(56);
                        // Centers the layout in the dialog: a width of 800 and a layout width of
                        // 500 give 150.
                        int pw = (scene.width - scene.scene.width) / 2;
                        int ph = (scene.height - scene.scene.height) / 2;
                        View2.show(scene, null, pw, ph, scene.scene.width, scene.scene.height);
                    }
                }
                break;
            }
            case 2: {
                Point2 target = (Point2) evt;
                GridTeleportSkill skill = (GridTeleportSkill) this.owner.unit;
                skill.gridX = target.x;
                skill.gridY = target.y;
                break;
            }
        }
    }

    public final void setOwner(View2 v, int n) {
        this.owner = (BattleScene) v;
        this.phase = n;
    }
}
