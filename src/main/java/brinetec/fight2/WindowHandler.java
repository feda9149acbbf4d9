/*
 * Applies the choices made in battle-editor windows to the unit currently selected in a
 * BattleView. Each WindowHandler instance serves one window, and its mode decides how an incoming
 * element is read: as a level value, a new unit type, a grid point, a title/hint pair, a resource
 * id or a dialogue/event pair. Changing the type (mode 1) rebuilds the selected unit as a new
 * object and puts it into the battle grid. For four type ids it also opens a centred follow-up
 * window, whose own handler is bound to a later mode. Those later modes cast owner.selectedUnit to
 * the type that opened the window, so the selected unit must still be that object when the window
 * reports back. bind has to run before any message, because the constructor only gives owner a
 * placeholder.
 */
package brinetec.fight2;

import brinetec.action2.AreaSkill;
import brinetec.action2.BaseSkill;
import brinetec.action2.DialogueEventAction;
import brinetec.action2.SaveAreaResAction;
import brinetec.action2.TeleportSkill;
import brinetec.picker.LabelPair;
import brinetec.picker.LayoutPanel;
import brinetec.picker.ListSelector;
import brinetec.picker.ToolPanel;
import brinetec.base.Element;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;
import brinetec.dialog.AnswerDialogStep;
import brinetec.dialog.DialogHandler;
import brinetec.dialog.DialogScreen;
import brinetec.dialog.EventDialogStep;
import brinetec.event.Event;
import brinetec.map2.EventScene;
import brinetec.map2.StageInfo;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.map4.MapActionStep;
import brinetec.map4.MapHandler;
import brinetec.map4.MapScreen;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.GridPanel;

/**
 * Listener that writes a window's result into owner's selected unit; which field is written
 * depends on mode.
 */
public final class WindowHandler extends Listener
{
    /**
     * Selects the branch of onMessage: 0 level, 1 unit type, 2 grid point, 3 area and resource, 4
     * resource id, 5 dialogue and event. Any other value makes onMessage do nothing.
     */
    public int mode;
    /**
     * Battle view whose selectedUnit, battleData and counters every branch reads or updates.
     */
    public BattleView owner;

    public WindowHandler()
    {
        // Placeholder until bind supplies the real view.
        owner = (BattleView) nullElement;
    }

    /**
     * Casts elem to the type the current mode expects, so an element of another type fails the
     * cast. Only mode 3 tolerates a null element; the other modes dereference it.
     */
    @Override
    public final void onMessage(Element elem)
    {
        switch ( mode )
        {
            case 0:
            {
                IntValue value = (IntValue) elem;
                // a zero value is only taken for a unit without a skill id
                if ( !(value.value == 0 && owner.selectedUnit.skillId != 0) )
                {
                    // The new level also drives targetB's frame, and the three view counters are
                    // refreshed afterwards so they match the edited unit.
                    owner.selectedUnit.level = value.value;
                    // Frame index is level plus 30, so level 5 shows frame 35.
                    int requirement = owner.selectedUnit.level + 29 + 1;
                    owner.selectedUnit.targetB.setFrame(requirement);
                    // baseX counts tiles of kind 0, baseY counts the active ones, and levelCap
                    // comes from countAvailableTreasure for the current map id, all read from the
                    // current battle data.
                    owner.baseX = owner.battleData.countTiles( 0 );
                    owner.baseY = owner.battleData.countActive();
                    owner.levelCap = owner.context.jowerState.countAvailableTreasure(owner.battleData.mapLayout.mapId);
                }
                break;
            }
            case 1:
            {
                // The stageId of the chosen entry is the new unit type; it both builds the
                // replacement and picks the follow-up window below.
                StageInfo stageInfo = (StageInfo) elem;
                int stageId = stageInfo.stageId;
                BaseSkill current = owner.selectedUnit;
                // replace the unit by one of the chosen type, keeping its state
                BaseSkill skill = BaseSkill.create(stageId, current.level);
                skill.data = current.data;
                skill.level = current.level;
                skill.cost = current.cost;
                skill.range = current.range;
                skill.cooldown = current.cooldown;
                skill.targetA = current.targetA;
                skill.targetB = current.targetB;
                skill.duration = current.duration;
                skill.setEnabled( true );
                ((ObjectList) owner.battleData.tileRows.get(skill.range)).set(skill.cost, skill);
                owner.selectedUnit = skill;
                // targetA's frame follows the new skill id, just as targetB's frame follows the
                // level in mode 0.
                owner.selectedUnit.targetA.setFrame(owner.selectedUnit.skillId);
                // Without this the cursor would keep pointing at the discarded object.
                if ( owner.battleData.cursor.tile == current )
                {
                    owner.battleData.cursor.tile = skill;
                }
                // Counters are recounted because the grid now holds the new object.
                owner.baseX = owner.battleData.countTiles( 0 );
                owner.baseY = owner.battleData.countActive();
                owner.levelCap = owner.context.jowerState.countAvailableTreasure(owner.battleData.mapLayout.mapId);
                // Only types 10, 11, 12 and 15 open a further window; any other type ends the
                // change here.
                switch ( stageInfo.stageId )
                {
                    case 10:
                    {
                        // This child handler in mode 4 receives the map screen's pick and stores
                        // it as the resource id of the new SaveAreaResAction.
                        WindowHandler handler = new WindowHandler();
                        handler.bind(owner, 4);
                        MapScreen screen = new MapScreen();
                        // The region is derived from the unit's area id through resolveIndex, and
                        // the same id later keys the region table.
                        int regionId = MathUtil.resolveIndex(303, ((SaveAreaResAction) owner.selectedUnit).areaId);
                        screen.handler = handler;
                        screen.regionId = regionId;
                        // The resource is loaded before getResource reads it, and page is set
                        // before prepare is called.
                        screen.scene.loadResource(134, -1);
                        screen.view = screen.scene.getResource(134);
                        screen.view.page = 33;
                        screen.view.prepare();
                        // Area 10 of the prepared view gives the rectangle the map list fills.
                        Rect bounds = screen.view.getBounds(10);
                        MapHandler listListener = new MapHandler();
                        listListener.screen = screen;
                        listListener.type = 1;
                        TextString regionKey = TextString.ofInt(regionId);
                        // The list shows the elite maps of that region.
                        ObjectList maps = ((MapRegion) screen.context.dungeonData.regions.getValue(regionKey)).eliteMaps.toList();
                        int lastIndex = maps.size();
                        // With no elite maps no list is added and screen.selectedIndex is not
                        // assigned. Otherwise the last map is preselected, so four maps give index
                        // 3.
                        if ( lastIndex > 0 )
                        {
                            lastIndex--;
                            MapActionStep painter = new MapActionStep();
                            painter.animator = painter.context.createView();
                            painter.animator.loadResource(134, -1);
                            painter.setView(painter.animator.getResource(134));
                            screen.step = new GridPanel();
                            GridPanel.attach(screen.step, false, maps, painter, listListener);
                            screen.step.padding = 2;
                            screen.step.spacing = 0;
                            screen.step.scrollOffset = 0;
                            screen.step.selectedIndex = lastIndex;
                            View2.setBounds(screen.step, bounds.x, bounds.y, bounds.width, bounds.height);
                            Scene.addChild(screen, screen.step, null);
                            // The screen's selection is the dungeon id of that last map, not its
                            // list index.
                            screen.selectedIndex = ((Dungeon) maps.get(lastIndex)).dunId.toInt();
                        }
                        // center the screen
                        View2.placeIn( screen, null, (screen.screenWidth - screen.view.width) / 2,
                                (screen.screenHeight - screen.view.height) / 2, screen.view.width,
                                screen.view.height );
                        break;
                    }
                    case 11:
                    {
                        // This mode 3 handler receives the panel's LabelPair and writes its title
                        // and hint into the new AreaSkill.
                        WindowHandler handler = new WindowHandler();
                        handler.bind(owner, 3);
                        LayoutPanel panel = new LayoutPanel();
                        panel.painter = handler;
                        panel.overlay.loadResource(134, -1);
                        panel.sprite = panel.overlay.getResource(134);
                        panel.sprite.page = 32;
                        panel.sprite.prepare();
                        panel.label = (Label) panel.sprite.getChild(24);
                        ListSelector selector = new ListSelector();
                        selector.setup(panel, 1);
                        Rect bounds = panel.sprite.getBounds(5);
                        // Every region of the dungeon data is listed, and the last one is
                        // preselected in both the grid and the panel.
                        ObjectList regions = panel.context.dungeonData.regions.toList();
                        int lastIndex = regions.size() - 1;
                        ToolPanel painter = new ToolPanel();
                        painter.overlay = painter.context.createView();
                        painter.overlay.loadResource(134, -1);
                        painter.setSprite(painter.overlay.getResource(134));
                        panel.listCache = new GridPanel();
                        GridPanel.attach(panel.listCache, false, regions, painter, selector);
                        panel.listCache.padding = 2;
                        panel.listCache.spacing = 0;
                        panel.listCache.scrollOffset = 0;
                        panel.listCache.selectedIndex = lastIndex;
                        View2.setBounds(panel.listCache, bounds.x, bounds.y, bounds.width, bounds.height);
                        Scene.addChild(panel, panel.listCache, null);
                        panel.selectItem(((MapRegion) regions.get(lastIndex)).areaId);
                        MapRegion lastRegion = (MapRegion) regions.get(lastIndex);
                        // The panel's title state starts as the last region's area id, matching
                        // the item selected just above.
                        panel.state.title = lastRegion.areaId;
                        // Centres the panel: with an 800-wide screen and a 600-wide sprite, x is
                        // (800 - 600) / 2 = 100.
                        View2.placeIn( panel, null, (panel.screenWidth - panel.sprite.width) / 2,
                                (panel.screenHeight - panel.sprite.height) / 2, panel.sprite.width,
                                panel.sprite.height );
                        break;
                    }
                    case 12:
                    {
                        WindowHandler handler = new WindowHandler();
                        // This mode 5 handler receives a list whose first item is the dialogue
                        // text and whose second is the event; both are stored on the new
                        // DialogueEventAction.
                        handler.bind(owner, 5);
                        DialogScreen dialog = new DialogScreen();
                        dialog.handler = handler;
                        dialog.scene.loadResource(134, -1);
                        dialog.view = dialog.scene.getResource(134);
                        dialog.view.page = 30;
                        dialog.view.prepare();
                        dialog.list = (CardSprite) dialog.view.getChild(19);
                        Rect eventBounds = dialog.view.getBounds(13);
                        DialogHandler eventListener = new DialogHandler();
                        eventListener.setStage(dialog, 1);
                        // The upper scroll area lists every row of the game's event table and
                        // reports through a DialogHandler at stage 1.
                        ObjectList events = dialog.game.events.table.rows.toList();
                        AnswerDialogStep eventPainter = new AnswerDialogStep();
                        eventPainter.animator = eventPainter.context.createView();
                        eventPainter.animator.loadResource(134, -1);
                        eventPainter.setView(eventPainter.animator.getResource(134));
                        dialog.eventPanel = new ElasticScrollArea();
                        ElasticScrollArea.init(dialog.eventPanel, false, events, eventPainter, eventListener);
                        dialog.eventPanel.spacing = 0;
                        dialog.eventPanel.padding = 1;
                        View2.setBounds(dialog.eventPanel, eventBounds.x, eventBounds.y, eventBounds.width, eventBounds.height);
                        Scene.addChild(dialog, dialog.eventPanel, null);
                        // The lower scroll area, placed in area 14, lists three fixed text entries
                        // and reports through a second DialogHandler at stage 2, so both lists
                        // share one dialog.
                        Rect actionBounds = dialog.view.getBounds(14);
                        DialogHandler actionListener = new DialogHandler();
                        actionListener.setStage(dialog, 2);
                        ObjectList actions = new ObjectList();
                        actions.add(new TextString("消失"));
                        actions.add(new TextString("买卖道具"));
                        actions.add(new TextString("传送"));
                        EventDialogStep actionPainter = new EventDialogStep();
                        actionPainter.animator = actionPainter.context.createView();
                        actionPainter.animator.loadResource(134, -1);
                        actionPainter.setView(actionPainter.animator.getResource(134));
                        dialog.talkPanel = new ElasticScrollArea();
                        ElasticScrollArea.init(dialog.talkPanel, false, actions, actionPainter, actionListener);
                        dialog.talkPanel.spacing = 0;
                        dialog.talkPanel.padding = 1;
                        View2.setBounds(dialog.talkPanel, actionBounds.x, actionBounds.y, actionBounds.width, actionBounds.height);
                        Scene.addChild(dialog, dialog.talkPanel, null);
                        View2.placeIn( dialog, null, (dialog.screenWidth - dialog.view.width) / 2,
                                (dialog.screenHeight - dialog.view.height) / 2, dialog.view.width,
                                dialog.view.height );
                        break;
                    }
                    case 15:
                    {
                        // The cast happens before the window opens, so type id 15 must create a
                        // TeleportSkill.
                        TeleportSkill teleport = (TeleportSkill) owner.selectedUnit;
                        WindowHandler handler = new WindowHandler();
                        // This mode 2 handler stores the point picked in the scene as the unit's
                        // grid position.
                        handler.bind(owner, 2);
                        EventScene scene = new EventScene();
                        int gridX = teleport.gridX;
                        int gridY = teleport.gridY;
                        scene.resultListener = handler;
                        // The scene starts at the unit's current grid position, with x as row and
                        // y as column; children 55 and 56 are the labels for them.
                        scene.rowIndex = gridX;
                        scene.colIndex = gridY;
                        scene.timer.loadResource(134, -1);
                        scene.view = scene.timer.getResource(134);
                        scene.view.page = 31;
                        scene.view.prepare();
                        scene.rowLabel = (Label) scene.view.getChild(55);
                        scene.colLabel = (Label) scene.view.getChild(56);
                        View2.placeIn( scene, null, (scene.screenWidth - scene.view.width) / 2,
                                (scene.screenHeight - scene.view.height) / 2, scene.view.width,
                                scene.view.height );
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                // x becomes gridX and y becomes gridY, mirroring how case 15 seeded rowIndex and
                // colIndex.
                Point2 point = (Point2) elem;
                TeleportSkill teleport = (TeleportSkill) owner.selectedUnit;
                teleport.gridX = point.x;
                teleport.gridY = point.y;
                break;
            }
            case 3:
            {
                LabelPair pair = (LabelPair) elem;
                // A null pair leaves the unit unchanged.
                if ( pair != null )
                {
                    AreaSkill areaSkill = (AreaSkill) owner.selectedUnit;
                    // title and hint are parsed as integers, so title 7 and hint 12 set areaId 7
                    // and resId 12.
                    areaSkill.areaId = pair.title.toInt();
                    areaSkill.resId = pair.hint.toInt();
                }
                break;
            }
            case 4:
            {
                IntValue value = (IntValue) elem;
                SaveAreaResAction action = (SaveAreaResAction) owner.selectedUnit;
                // Only resId is overwritten; the areaId that picked the region stays as it was.
                action.resId = value.value;
                break;
            }
            case 5:
            {
                ObjectList values = (ObjectList) elem;
                DialogueEventAction action = (DialogueEventAction) owner.selectedUnit;
                // Element 0 must be a TextString and element 1 an Event, or the casts fail.
                action.dialogue = (TextString) values.get( 0 );
                action.event = (Event) values.get( 1 );
                break;
            }
        }
    }

    /**
     * Sets the view whose selected unit receives results and the branch used to write them. Each
     * follow-up window in mode 1 calls this on a fresh handler before handing it over.
     */
    public final void bind(View2 view, int mode)
    {
        owner = (BattleView) view;
        this.mode = mode;
    }
}
