/*
 * Modal guide that leads from a building of type targetId through its pop menu into a dungeon map
 * and area screen, waits out a fight, then back out of both screens. Each update applies a pending
 * nextState, polls the visible screens to choose the next step and, except in step 7, lets only
 * non-dragging taps that start inside the buildAction highlight through. Entering step 0 focuses
 * the village scene on that type's position; the guide removes itself when there is no such
 * position or no building there, and again once the map screen has closed after step 9.
 */
package brinetec.guide;

import brinetec.battle2.GiftPanel;
import brinetec.battle2.Pos;
import brinetec.battle2.StageSpawns;
import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.dungeon2.MapRegion;
import brinetec.pet.StoreUtil;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class InteractTask2 extends View2 {

    public Listener callback;

    /**
     * Frames since the last applied transition; step 0 reads it for its wait.
     */
    public int ticks;

    /**
     * Building type to visit; compared with type.count of the building under the pop menu.
     */
    public int targetId;

    /**
     * Stage entry chosen in step 4; 0 means not chosen yet and -1 means the dungeon data had no
     * entries.
     */
    public int itemId;

    public boolean retrying;

    /**
     * Set to GameState2.getInstance() by the initializer block, which runs after this field
     * initializer.
     */
    public GameState2 context = ((GameState2) nullElement);

    {
        modal = true;
        context = GameState2.getInstance();
        nextState = 0;
    }

    // Area to highlight for the current step, or null when nothing is to be highlighted.
    private Rect buildAction() {
        Rect rect = null;
        // A pending transition, a pause or a busy layer yields no highlight, so that frame's input
        // is swallowed.
        if (nextState >= 0 || paused || context.farmLayer.isBusy() || View2.checkBusy(context.dialogLayer)) {
            return null;
        }
        switch (state) {
            // 点击建筑
            case 1:
                // Highlights the building standing at the position of type targetId, addressed in
                // the farm world view by its buildingId.
                Point2 buildingPos = this.context.buildingState.positionOfType(this.targetId);
                if (buildingPos != null) {
                    Building npcBuilding = this.context.buildingState.buildingAt(buildingPos.x, buildingPos.y);
                    if (npcBuilding != null) {
                        rect = Scene.rectOf(this.context.dialogLayer, this.context.farmWorldViewName, npcBuilding.buildingId);
                    }
                }
                break;
            case 2:
                rect = Scene.rectOf(context.farmLayer, context.popMenuName, 23);
                break;
            case 3:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.fuBenMapSubScreenName, 1000);
                break;
            case 4:
                rect = Scene.rectOf(this.context.dialogLayer, this.context.fuBenAreaSubScreenName, 1000);
                break;
            case 8:
                // Steps 8 and 9 both point at root layer rectangle 10 while first the area screen
                // and then the map screen are closed.
                rect = this.context.dialogLayer.rootLayer.getRect(10);
                break;
            case 9:
                rect = this.context.dialogLayer.rootLayer.getRect(10);
                break;
        }
        return rect;
    }

    @Override
    public final Rect rectOf(int i) {
        return null;
    }

    @Override
    public final View2 findView(TextString textString, boolean flag) {
        return null;
    }

    @Override
    public final void onRemoved() {
        if (callback != null) {
            callback.handle(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        Rect rect = buildAction();
        if (rect != null) {
            int aState = Canvas2.pulse(alpha, parentAlpha);
            context.missionState.drawCentered(canvas2, rect.x, rect.y, rect.width, rect.height, aState);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        View2.tick(this);
        // Requests from the previous update take effect here, before polling, and restart ticks at
        // 0.
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            ticks = 0;
            switch (state) {
                case 0:
                    Point2 buildingPos = this.context.buildingState.positionOfType(targetId);
                    if(buildingPos != null) {
                        VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                        if(islandScene != null) {
                            islandScene.focusOn(buildingPos.x, buildingPos.y);
                        }
                        Building npcBuilding = this.context.buildingState.buildingAt(buildingPos.x, buildingPos.y);
                        if(npcBuilding != null) {
                            // A building at the focused position keeps the guide in step 0;
                            // falling through to removeView ends it.
                            break;
                        }
                    }
                    parent.removeView(this, null);
                    break;
            }
        }
        switch (this.state) {
            case 0:
                // Waits until ticks reaches 3, then for an empty farm layer, with one cache reset
                // at tick 30 if children remain.
                if (this.ticks > 2) {
                    if (this.context.farmLayer.children.size() > 0) {
                        if (this.ticks == 30) {
                            this.context.resetCaches();
                        }
                        break;
                    }
                    this.nextState = 1;
                    break;
                }
                break;
            case 1:
                View2 prop = this.context.farmLayer.findView(this.context.popMenuName, true);
                if (prop != null) {
                    VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                    // The pop menu's center, e.g. x 100 plus width 60 / 2 = 130, locates the
                    // tapped building; a missing building or another type restarts at step 0.
                    int x = prop.x + (prop.width / 2);
                    int y = prop.y + (prop.height / 2);
                    Building building = islandScene.getBuildingDataAt(x, y);
                    if (building == null) {
                        this.nextState = 0;
                        break;
                    } else if (building.type.count == this.targetId) {
                        this.nextState = 2;
                        break;
                    } else {
                        this.nextState = 0;
                        break;
                    }
                }
                break;
            case 2:

                View2 prop2 = this.context.farmLayer.findView(this.context.popMenuName, true);
                // The pop menu closing after button 23 was highlighted moves on; a menu still open
                // over another building type sends the guide back to step 0.
                if(prop2 == null) {
                    this.nextState = 3;
                } else {
                    VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                    int x = prop2.x + (prop2.width / 2);
                    int y = prop2.y + (prop2.height / 2);
                    Building building = islandScene.getBuildingDataAt(x, y);
                    if (building != null && building.type.count != this.targetId) {
                        this.nextState = 0;
                        break;
                    }
                }
                break;
            case 3:
                if(Scene.find(this.context.dialogLayer, this.context.fuBenAreaSubScreenName, true) != null) {
                    nextState = 4;
                }
                break;
            case 4:
                if(Scene.find(this.context.dialogLayer, this.context.fuBenAreaSubScreenName, true) == null) {
                    // The area screen closing here skips to step 7 to wait for the fight form.
                    nextState = 7;
                    break;
                }
                // Picked only once: the first entry after StoreUtil.sortByValue with flag true, or
                // -1 when there is none, which then stays.
                if(itemId == 0) {
                    ObjectList itemIds = context.dungeonData.entries.toList();
                    StoreUtil.sortByValue(itemIds, true);
                    itemId = itemIds.size() <= 0 ? -1 : ((TextString)itemIds.get(0)).toInt();
                }
                Pos pos = null;

                GiftPanel dataState = context.dungeonState;
                int k = itemId;
                // Stage entries are grouped by itemId / 100, e.g. 1203 is looked up in group 12,
                // then by the full id in foeUnits when MapRegion.isElite holds, else in ownUnits.
                TextString tempTS = TextString.ofInt(k / 100);
                StageSpawns spawns  = (StageSpawns) dataState.giftList.get(tempTS);
                if(spawns != null) {
                    TextString textString = TextString.ofInt(k);
                    if(MapRegion.isElite(k))
                        pos = (Pos) spawns.foeUnits.get(textString);
                    else
                        pos = (Pos) spawns.ownUnits.get(textString);
                }
                // A stored position with x above 0 moves on to step 8.
                if(pos != null && pos.x > 0)
                    nextState = 8;
                break;

            case 7:
                // Step 7 has no highlight; it only waits for the fight form to close.
                if(Scene.find(this.context.dialogLayer, this.context.fightFormName, true) == null)
                    nextState = 8;
                break;
            case 8:
                if(Scene.find(this.context.dialogLayer, this.context.fuBenAreaSubScreenName, true) == null)
                    nextState = 9;
                break;
            case 9:
                if(Scene.find(this.context.dialogLayer, this.context.fuBenMapSubScreenName, true) == null)
                    parent.removeView(this, null);
                break;
        }
        ticks++;
        // Step 7 skips the input gate entirely, so no input is deactivated while the fight form is
        // up.
        switch (state) {
            case 7:
                break;
            default:
                Rect rect = buildAction();
                // Taps inside the highlighted area pass through; all other input is swallowed.
                if (rect != null) {
                    if (InputState.isPressed(0x8000000)) {
                        this.retrying = true;
                    }
                    if (this.retrying) {
                        int i = InputState.getCurX();
                        int j = InputState.getCurY();
                        if (Rect.contains(rect.x, rect.y, rect.width, rect.height, i, j)) {
                            if (!InputState.isDragged() && (InputState.isReleased(0x8000000) || InputState.isPressedOrHeld(0x8000000))) {
                                return;
                            }
                        } else {
                            this.retrying = false;
                        }
                    }
                }
                InputState.deactivate();
        }
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
