/*
 * Edits the current level's map inside a modal scene tied to a LevelScreen host. Once
 * jowerState.gridReady is set, each update polls mapLayer for a click and, when not busy, runs the
 * action for that element id: opening event or dialog scenes, saving the map as encoded text,
 * toggling the host's edit state, deleting a spawn entry or replacing the grid with a blank one.
 * Two scroll areas mirror map lists: tiles through openGridEditor and spawns through
 * openRoadEditor. listPanel's EditOption entries are rebuilt whenever variables 604 to 610 or
 * unlockAll change what they would contain.
 */
package brinetec.mapedit;

import brinetec.action2.BaseSkill;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.field.MapScene;
import brinetec.fight2.BattleScene;
import brinetec.fight2.FightAction;
import brinetec.fight2.FightStep;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.map.MapCursor;
import brinetec.map.WorldMap;
import brinetec.mapevent.MapEventScene;
import brinetec.tile.TileTrigger;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MapEditScene extends Scene {
    public Container sceneGraph;
    /**
     * Holds the LevelScreen whose map is edited; it must be replaced with the real host before
     * paint or update, which read through it throughout.
     */
    public LevelScreen host = (LevelScreen) MapEditScene.nullElement;
    /**
     * Records whether each option kind appeared in the last list built for listPanel; update
     * compares fresh states against these to decide on a rebuild. There is no slot 4, because slot
     * 3 stands for both types 3 and 4.
     */
    public boolean slot0Active;
    public boolean slot1Active;
    public boolean slot2Active;
    public boolean slot3Active;
    public boolean slot5Active;
    public boolean slot6Active;
    public boolean slot7Active;
    /**
     * Last positive value seen in variables 604, 605 and 606; a change forces a rebuild so the
     * entries show the new number.
     */
    public int slot0Value;
    public int slot1Value;
    public int slot2Value;
    public Layout mapLayer;
    public ElasticScrollArea roadEditor;
    public ElasticScrollArea gridPanel;
    public Button editorPanel;
    public ImageItem gridView;
    public Label overlay;
    public ElasticScrollArea listPanel;
    public TextString label;

    @Override
    public final Rect getRect(int i) {
        return this.mapLayer.getRect(i);
    }

    @Override
    public final View2 findChild(TextString textString, boolean z) {
        return Scene.defaultFindChild(this, textString, z);
    }

    @Override
    public final void dispose() {
        this.sceneGraph.dispose();
        Scene.defaultDispose(this);
    }

    public MapEditScene() {
        this.modal = true;
        this.sceneGraph = this.game.createContainer();
        this.style = this.game.defaultStyle;
        // Starting at -1 means the first positive variable value always counts as new.
        this.slot0Value = -1;
        this.slot1Value = -1;
        this.slot2Value = -1;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void addChild(View2 view2, Event event) {
        Scene.defaultAddChild(this, view2, event);
    }

    /**
     * Places mapLayer at the scene's screen coordinates with the blended alpha each frame. It also
     * resets element 86's image from the battle map renderer on every paint, so the image tracks
     * that renderer before the layout draws.
     */
    @Override
    public final void paint(Canvas2 canvas2) {
        this.mapLayer.x = (short) View2.getScreenX(this);
        this.mapLayer.y = (short) View2.getScreenY(this);
        this.mapLayer.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
        ((Button) this.mapLayer.getElement(86)).image = brinetec.graphics.Board.fromMusic(this.host.map.battleData.renderer);
        this.mapLayer.paint(canvas2);
        Scene.defaultPaint(this, canvas2);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        // gridView shows while mapGrid has a name; the overlay text is copied only at the moment
        // gridView becomes visible, not on later frames.
        if (this.host.map.game.jowerState.mapGrid.mapName != null) {
            if (!this.gridView.visible) {
                this.gridView.visible = true;
                this.overlay.text = this.host.map.game.jowerState.mapGrid.mapName;
            }
        } else if (this.gridView.visible) {
            this.gridView.visible = false;
        }
        // Until gridReady is set, update does nothing beyond pre- and post-update.
        if (this.game.jowerState.gridReady) {
            // The grid panel is rebuilt whenever the battle map's tile list size differs from the
            // size the panel shows; a null gridPanel is left alone here.
            if (this.gridPanel != null && this.host.map.battleData.tileMap.list.size() != this.gridPanel.dataSource.size()) {
                openGridEditor();
            }
            int clicked = this.mapLayer.pollClick();
            // Example: clicked 0 with one element still held counts as pressed, and
            // InputState.deactivate() runs either way.
            boolean pressed = clicked > 0;
            if (!pressed && this.mapLayer.pressedList().size() > 0) {
                pressed = true;
            }
            if (pressed) {
                InputState.deactivate();
            }
            // Click actions run only while the scene isn't busy, but the poll above runs
            // regardless.
            if (!View2.defaultIsBusy(this)) {
                switch (clicked) {
                    case 46: {
                        // Element 46 opens a MapEventScene on a FightAction configured from host
                        // with 2.
                        FightAction fightAction = new FightAction();
                        fightAction.configure(this.host, 2);
                        new MapEventScene().openMap(fightAction, null);
                        break;
                    }
                    case 49: {
                        // Serialize the edited map and store it
                        this.game.sound.playEffect(0);
                        // The saved map is square: the row count n is written for both gridCountV
                        // and gridCountH, and the loops read n × n tiles with the column varying
                        // fastest. A 3-row map therefore yields 9 grid nodes in the order (0,0),
                        // (1,0), (2,0), (0,1) and so on. One key object is reused for every put
                        // via setValue.
                        WorldMap worldMap = this.host.map.game.jowerState.mapGrid;
                        int gridCount = worldMap.tileRows.size();
                        TextString key = new TextString();
                        DataNode dataNode = new DataNode();
                        key.setValue("gridCountV");
                        dataNode.put(key, gridCount);
                        key.setValue("gridCountH");
                        dataNode.put(key, gridCount);
                        key.setValue("gridWidth");
                        dataNode.put(key, worldMap.mapLayout.gridWidth);
                        key.setValue("gridHeight");
                        dataNode.put(key, worldMap.mapLayout.gridHeight);
                        key.setValue("styleID");
                        dataNode.put(key, worldMap.mapLayout.styleId);
                        DataArray gridArray = new DataArray();
                        int row = 0;
                        while (row < gridCount) {
                            int column = 0;
                            while (column < gridCount) {
                                BaseSkill tileAt = worldMap.tileAt(column, row);
                                TextString gridKey = new TextString();
                                // Each grid node starts from the tile's own save() output and adds
                                // gridType from skillId and roadType from level.
                                DataNode gridNode = tileAt.save();
                                gridKey.setValue("gridType");
                                gridNode.put(gridKey, tileAt.skillId);
                                gridKey.setValue("roadType");
                                gridNode.put(gridKey, tileAt.level);
                                gridArray.add(gridNode);
                                column++;
                            }
                            row++;
                        }
                        key.setValue("grids");
                        dataNode.put(key, gridArray);
                        // Spawn triggers are stored only as their getMessage() value under args,
                        // one node per entry, in list order.
                        int eventCount = worldMap.spawnList.size();
                        DataArray eventArray = new DataArray();
                        for (int i3 = 0; i3 < eventCount; i3++) {
                            TileTrigger tileTrigger = (TileTrigger) worldMap.spawnList.get(i3);
                            DataNode eventNode = new DataNode();
                            key.setValue("args");
                            eventNode.put(key, tileTrigger.getMessage());
                            eventArray.add(eventNode);
                        }
                        key.setValue("mapEvent");
                        dataNode.put(key, eventArray);
                        // The node is turned into text, then bytes, and passed through
                        // Crypto.encode; the encoded text is handed to mapLayout.save, and the
                        // report and confirmation popup follow.
                        TextString encoded = Crypto.encode(dataNode.toText().toBytes());
                        worldMap.mapLayout.save(encoded);
                        ErrorReporter.report();
                        new CardPopup().showVariant(new TextString("地图编辑存档OK～"), 6, 1, null);
                        break;
                    }
                    case 50:
                        this.game.sound.playEffect(0);
                        // Element 50 flips host.map.loaded and sets editorPanel's label to match
                        // the new state.
                        this.host.map.loaded = MathUtil.not(this.host.map.loaded);
                        if (!this.host.map.loaded) {
                            this.editorPanel.text = new TextString("编辑地貌");
                            break;
                        } else {
                            this.editorPanel.text = new TextString("编辑地型");
                            break;
                        }
                    case 53:
                        // Element 53 deletes the spawn entry selected in roadEditor, where a
                        // negative index means no selection. It then rebuilds roadEditor so it
                        // lists the shortened spawnList; roadEditor must already exist.
                        if (this.roadEditor.selectedIndex >= 0) {
                            this.host.map.battleData.spawnList.removeAt(this.roadEditor.selectedIndex);
                            openRoadEditor();
                        }
                        break;
                    case 66: {
                        // Replace the map with a blank grid of the same size
                        WorldMap worldMap2 = this.host.map.game.jowerState.mapGrid;
                        // Element 66 keeps the size n of the current grid and builds a new n × n
                        // grid of fresh tiles.
                        int gridCount2 = worldMap2.tileRows.size();
                        ObjectList objectList = new ObjectList();
                        objectList.setSize(gridCount2);
                        for (int i4 = 0; i4 < gridCount2; i4++) {
                            ObjectList objectList2 = new ObjectList();
                            objectList2.setSize(gridCount2);
                            objectList.set(i4, (Object) objectList2);
                            for (int i5 = 0; i5 < gridCount2; i5++) {
                                int gridType = 0;
                                int roadType = 0;
                                // Only the corner tile at column 0, row 0 gets grid and road type
                                // 1; every other tile gets 0 for both.
                                if (i5 == 0 && i4 == 0) {
                                    gridType = 1;
                                    roadType = 1;
                                }
                                BaseSkill create = BaseSkill.create(gridType, roadType);
                                create.skillId = gridType;
                                create.level = roadType;
                                // cost holds the column and range the row, which EditInputHandler
                                // relies on when it mirrors the cursor.
                                create.cost = i5;
                                create.range = i4;
                                create.data = worldMap2;
                                create.targetA = Board.create(worldMap2.renderer);
                                create.targetA.setFrame(create.skillId);
                                create.targetB = Board.create(worldMap2.renderer);
                                // Road frames are offset by 30: road type 0 uses frame 30 and type
                                // 1 uses frame 31, while the grid board uses the grid type
                                // directly.
                                create.targetB.setFrame(create.level + 29 + 1);
                                objectList2.set(i5, create);
                            }
                        }
                        // The new rows replace tileRows and the cursor is reset onto
                        // findFirstTile(). host.map.rebuild() runs last, so it sees the new grid
                        // and cursor.
                        worldMap2.tileRows = objectList;
                        worldMap2.cursor = new MapCursor();
                        worldMap2.cursor.tile = worldMap2.findFirstTile();
                        this.host.map.rebuild();
                        break;
                    }
                    case 86:
                        // Element 86, whose image paint refreshes, asks dialogLayer to create
                        // scene 35.
                        this.game.dialogLayer.createScene(35, 1, false);
                        break;
                    default:
                        break;
                }
            }
            // The option list is only checked while listPanel is visible, so flag changes made
            // while it is hidden show up on the next visible frame.
            if (this.listPanel.visible) {
                // Rebuild the option list whenever one of the editor flags changed
                int level0 = this.game.jowerState.variables.get(604);
                // Slots 0 to 2 are active while variables 604 to 606 are positive. When an active
                // slot's value differs from the stored one, its Active flag is cleared first so
                // the comparison below reports a change. Example: 604 goes from 2 to 3, so
                // slot0Active drops to false, active0 is true, changed becomes true and the
                // rebuilt entry carries 3.
                boolean active0 = false;
                if (level0 > 0) {
                    active0 = true;
                    if (this.slot0Value != level0) {
                        this.slot0Active = false;
                        this.slot0Value = level0;
                    }
                }
                // changed starts from slot 0's comparison; every later slot can only turn it on.
                boolean changed;
                if (active0 != this.slot0Active) {
                    this.slot0Active = active0;
                    changed = true;
                } else {
                    changed = false;
                }
                int level1 = this.game.jowerState.variables.get(605);
                boolean active1 = false;
                if (level1 > 0) {
                    active1 = true;
                    if (this.slot1Value != level1) {
                        this.slot1Active = false;
                        this.slot1Value = level1;
                    }
                }
                if (active1 != this.slot1Active) {
                    this.slot1Active = active1;
                    changed = true;
                }
                int level2 = this.game.jowerState.variables.get(606);
                boolean active2 = false;
                if (level2 > 0) {
                    active2 = true;
                    if (this.slot2Value != level2) {
                        this.slot2Active = false;
                        this.slot2Value = level2;
                    }
                }
                if (active2 != this.slot2Active) {
                    this.slot2Active = active2;
                    changed = true;
                }
                // Slots 3, 5, 6 and 7 are plain on/off flags from non-zero variables 607 to 610,
                // and unlockAll forces all four on.
                boolean active3 = MathUtil.notEqual(this.game.jowerState.variables.get(607), 0);
                if (this.game.jowerState.unlockAll) {
                    active3 = true;
                }
                if (active3 != this.slot3Active) {
                    this.slot3Active = active3;
                    changed = true;
                }
                boolean active5 = MathUtil.notEqual(this.game.jowerState.variables.get(608), 0);
                if (this.game.jowerState.unlockAll) {
                    active5 = true;
                }
                if (active5 != this.slot5Active) {
                    this.slot5Active = active5;
                    changed = true;
                }
                boolean active6 = MathUtil.notEqual(this.game.jowerState.variables.get(609), 0);
                if (this.game.jowerState.unlockAll) {
                    active6 = true;
                }
                if (active6 != this.slot6Active) {
                    this.slot6Active = active6;
                    changed = true;
                }
                boolean active7 = MathUtil.notEqual(this.game.jowerState.variables.get(610), 0);
                if (this.game.jowerState.unlockAll) {
                    active7 = true;
                }
                if (active7 != this.slot7Active) {
                    this.slot7Active = active7;
                    changed = true;
                }
                if (changed) {
                    // Entries are rebuilt from scratch in type order. Slot 3 adds two entries,
                    // types 3 and 4, which EditInputHandler treats as previous and next level.
                    // Only types 0 to 2 carry a value, which EditPanel shows as the caption.
                    ObjectList objectList3 = new ObjectList();
                    if (this.slot0Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 0;
                        editOption.value = this.game.jowerState.variables.get(604);
                        objectList3.add(editOption);
                    }
                    if (this.slot1Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 1;
                        editOption.value = this.game.jowerState.variables.get(605);
                        objectList3.add(editOption);
                    }
                    if (this.slot2Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 2;
                        editOption.value = this.game.jowerState.variables.get(606);
                        objectList3.add(editOption);
                    }
                    if (this.slot3Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 3;
                        editOption.value = -1;
                        objectList3.add(editOption);
                        EditOption editOption2 = new EditOption();
                        editOption2.type = 4;
                        editOption2.value = -1;
                        objectList3.add(editOption2);
                    }
                    if (this.slot5Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 5;
                        editOption.value = -1;
                        objectList3.add(editOption);
                    }
                    if (this.slot6Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 6;
                        editOption.value = -1;
                        objectList3.add(editOption);
                    }
                    if (this.slot7Active) {
                        EditOption editOption = new EditOption();
                        editOption.type = 7;
                        editOption.value = -1;
                        objectList3.add(editOption);
                    }
                    this.listPanel.dataSource = objectList3;
                    // Content length is computed before contentSize is read for the width below.
                    this.listPanel.computeContentLength();
                    // Right-align the list inside its slot, no wider than its content
                    Rect slotRect = this.mapLayer.getRect(82);
                    int panelWidth = slotRect.width;
                    if (panelWidth > this.listPanel.contentSize) {
                        panelWidth = this.listPanel.contentSize;
                    }
                    // Example: a slot at x 100 that is 200 wide, with content 150, gives width 150
                    // at x 150; content 300 gives width 200 at x 100.
                    int panelX = slotRect.x + slotRect.width - panelWidth;
                    View2.setBounds(this.listPanel, panelX, slotRect.y, panelWidth, slotRect.height);
                }
            }
        }
        Scene.postUpdate(this);
    }

    @Override
    public final void removeChild(View2 view2, Event event) {
        Scene.defaultRemoveChild(this, view2, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.defaultIsBusy(this);
    }

    /**
     * Rebuilds gridPanel over jowerState.mapGrid's tile list inside mapLayer rect 74. Its item
     * template is a fight2 BattleScene built from layout 106, paired with a FightStep at stage 41.
     * Any existing panel is removed first so the old one does not stay a child alongside the new
     * one; update calls this when the tile count no longer matches.
     */
    public final void openGridEditor() {
        if (this.gridPanel != null) {
            Scene.defaultRemoveChild(this, this.gridPanel, null);
            this.gridPanel = null;
        }
        FightStep fightStep = new FightStep();
        fightStep.stage = 41;
        Rect rect = this.mapLayer.getRect(74);
        BattleScene battleScene = new BattleScene();
        battleScene.overlay = battleScene.game.createContainer();
        battleScene.overlay.load(106, -1);
        battleScene.bindLayout(battleScene.overlay.getLayout(106));
        this.gridPanel = new ElasticScrollArea();
        ElasticScrollArea.init(this.gridPanel, true, this.host.map.game.jowerState.mapGrid.tileMap.list, battleScene, fightStep);
        this.gridPanel.scrollPosition = 0;
        this.gridPanel.spacing = 0;
        // Bounds come straight from the layout rect and are only applied when the panel is
        // rebuilt.
        View2.setBounds(this.gridPanel, rect.x, rect.y, rect.width, rect.height);
        Scene.defaultAddChild(this, this.gridPanel, null);
    }

    /**
     * Rebuilds roadEditor over the battle map's spawnList inside rect 45. Its item template is a
     * MapScene built from layout 134, paired with a FightAction configured from host with 1, and
     * spacing is 1 here versus 0 for the grid panel. It is called after a spawn entry is deleted
     * and replaces the old panel the same way openGridEditor does.
     */
    public final void openRoadEditor() {
        if (this.roadEditor != null) {
            Scene.defaultRemoveChild(this, this.roadEditor, null);
            this.roadEditor = null;
        }
        Rect rect = this.mapLayer.getRect(45);
        FightAction fightAction = new FightAction();
        fightAction.configure(this.host, 1);
        MapScene mapScene = new MapScene();
        mapScene.panel = mapScene.game.createContainer();
        mapScene.panel.load(134, -1);
        mapScene.setState(mapScene.panel.getLayout(134));
        this.roadEditor = new ElasticScrollArea();
        ElasticScrollArea.init(this.roadEditor, false, this.host.map.battleData.spawnList, mapScene, fightAction);
        this.roadEditor.scrollPosition = 0;
        this.roadEditor.spacing = 1;
        View2.setBounds(this.roadEditor, rect.x, rect.y, rect.width, rect.height);
        Scene.defaultAddChild(this, this.roadEditor, null);
    }
}
