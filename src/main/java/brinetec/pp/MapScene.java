/*
 * Builds and drives a scene that slides in from below and holds a tab bar plus one attached list
 * panel at a time. open reuses an attached instance or creates one: it lays out layout 23, fills
 * the tab bar with RecordPanel tiles and calls refreshPanel. The tab bar's stage 0
 * SceneStepListener calls refreshPanel again on each tab change. refreshPanel uses releaseWindow
 * to swap activeWindow and builds each panel on first use with an ItemPanel row template. Every
 * frame, update sizes the active panel from the layout rects, closes the scene on layout event 1
 * and, in game mode 2, requests nearby users when the position changes.
 */
package brinetec.pp;

import brinetec.anim.Clip;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.location2.GeoPoint;
import brinetec.location2.LocationHelper;
import brinetec.battle5.Action;
import brinetec.player.PlayerData;
import brinetec.player.TextLookupOne;
import brinetec.session.SessionFlush;
import brinetec.village27.FriendApi;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Scene with a tab bar switching between three player lists: tab 0 lists the players
 * of the current match result, tab 1 nearby users with their distance, and tab 2 the
 * list passed to {@link #open(ObjectList)}.
 */
public final class MapScene extends Scene {
    /**
     * Layout resources of this scene.
     */
    public Container resources;
    /**
     * Tab bar.
     */
    public ElasticScrollArea viewPanel;
    /**
     * Panel for tab 2.
     */
    public ElasticScrollArea listPanel;
    /**
     * Panel for tab 0.
     */
    public ElasticScrollArea overlayPanel;
    /**
     * Panel for tab 1.
     */
    public ElasticScrollArea infoPanel;
    /**
     * The currently attached tab panel, or null.
     */
    public View2 activeWindow = (View2) MapScene.nullElement;
    /**
     * Area the tab panels are placed in.
     */
    public Rect bounds;
    /**
     * Holds the tab bar's width as set up in open; update compares the layout slot width against
     * it to narrow the bar.
     */
    public int savedHeight;
    /**
     * Players shown on tab 0.
     */
    public ObjectList pendingEvents = null;
    /**
     * Scene layout, page 0 of layout 23. Rect 9 gives the panel area, rect 20 the tab bar slot and
     * node 2 the count label, and update reads its event codes.
     */
    public Layout renderBuffer;
    /**
     * Called with null after the scene is disposed; open sets it to null, so nothing is notified
     * unless it is assigned later.
     */
    public Listener listener;
    /**
     * Position at which nearby users were last requested.
     */
    public GeoPoint lastState;
    /**
     * Label showing the player count; visible while tab 0 is active.
     */
    public Label iconNode;

    /**
     * The name is the id that open looks up under the main scene layer, so open reuses an attached
     * instance instead of building a second one.
     */
    public MapScene() {
        name = game.mapSceneId;
        resources = game.createContainer();
        pendingEvents = new ObjectList();
    }

    /**
     * Opens the scene unless it is already open. A non-null list is shown on tab 2,
     * which then gets selected.
     */
    public static void open(ObjectList items) {
        GameState2 game = GameState2.getInstance();
        // The search is recursive; a scene that is found skips all construction below and only
        // gets the list handling.
        MapScene scene = (MapScene) Scene.findById(game.mainSceneLayer, game.mapSceneId, true);
        if (scene == null) {
            scene = new MapScene();
            scene.listener = null;
            // The layout must be loaded, set to page 0 and laid out before its width, rects and
            // node are read on the following lines.
            scene.resources.load(23, -1);
            scene.renderBuffer = scene.resources.getLayout(23);
            scene.renderBuffer.page = 0;
            scene.renderBuffer.layout();
            scene.width = scene.renderBuffer.width;
            scene.bounds = scene.renderBuffer.getRect(9);
            scene.iconNode = (Label) scene.renderBuffer.getNode(2);
            Rect tabRect = scene.renderBuffer.getRect(20);
            SceneStepListener tabListener = new SceneStepListener();
            tabListener.setup(scene, 0);
            ObjectList tabs = new ObjectList();
            // Tab values are the layout pages the RecordPanel tiles show: 15 for the first tab,
            // and 18 for a second tab that exists only while the extra tab scene is found.
            IntValue firstTab = new IntValue();
            firstTab.value = 15;
            tabs.add(firstTab);
            if (Scene.findById(scene.game.mainSceneLayer, scene.game.extraTabSceneId, true) != null) {
                int stateValue = scene.game.stateValue;
                IntValue extraTab = new IntValue();
                extraTab.value = 18;
                tabs.add(extraTab);
            }
            // Template tile for the tab bar, laid out from its own container before being handed
            // to init.
            RecordPanel tabTile = new RecordPanel();
            tabTile.sceneData = tabTile.game.createContainer();
            tabTile.sceneData.load(23, -1);
            tabTile.attach(tabTile.sceneData.getLayout(23));
            scene.viewPanel = new ElasticScrollArea();
            Scene.addChild(scene, scene.viewPanel, null);
            // The tab listener has stage 0, so every tab change comes back to refreshPanel.
            ElasticScrollArea.init(scene.viewPanel, true, tabs, tabTile, tabListener);
            scene.viewPanel.spacing = 0;
            scene.viewPanel.x = tabRect.x;
            scene.viewPanel.y = tabRect.y;
            // Recorded after init as the bar's full width, so update can later narrow the bar
            // relative to it.
            scene.savedHeight = scene.viewPanel.width;
            scene.viewPanel.height = tabRect.height;
            scene.viewPanel.scrollPosition = 0;
            scene.viewPanel.velocity = 0;
            scene.viewPanel.selectedIndex = 0;
            // selectedIndex was just set to 0, so this attaches the tab 0 panel and fills its
            // list.
            scene.refreshPanel();
            // Slide in from below, aligned to the right edge of the screen.
            scene.x = ScreenMetrics.getLayoutWidth();
            // Example: layout width 800 and scene width 300 give x 500, so the scene's right edge
            // meets the screen's right edge.
            scene.x -= scene.width;
            scene.y = scene.height;
            Clip clip = new Clip();
            // The clip keeps x and size and moves from a start y equal to the scene height up to y
            // 0.
            Clip.init(clip, scene, false, 6, scene.x, scene.y, scene.width, scene.height, scene.x, 0, scene.width, scene.height);
            View2.show(scene, clip, scene.x, scene.y, scene.renderBuffer.width, scene.renderBuffer.height);
            scene.modal = false;
        }
        // Only a non-null list changes the tabs: the list tab is ensured and selected, then the
        // list becomes its data source.
        if (items != null) {
            int tabCount = scene.viewPanel.children.size();
            if (items == null) {
                if (scene.viewPanel.selectedIndex >= 2) {
                    scene.viewPanel.selectedIndex = 0;
                }
                if (tabCount > 2) {
                    scene.viewPanel.children.setSize(2);
                    scene.viewPanel.rebuild();
                }
            } else {
                // The list tab is appended only while the last tab is not already the list tab, so
                // repeated calls never add it twice.
                if (((IntValue) scene.viewPanel.children.get(tabCount - 1)).value != 21) {
                    IntValue listTab = new IntValue();
                    listTab.value = 21;
                    scene.viewPanel.children.add(listTab);
                }
                scene.viewPanel.selectedIndex = 2;
            }
            // refreshPanel must run before the data source is set, because listPanel is only
            // created there the first time tab 2 is selected.
            scene.refreshPanel();
            if (items != null) {
                scene.listPanel.dataSource = items;
            }
        }
    }

    /**
     * Forwards to open unchanged.
     */
    public static void openScene(ObjectList items) {
        open(items);
    }

    /**
     * Detaches the active panel unless it is the given one. Returns whether the given
     * panel still has to be attached.
     */
    private boolean releaseWindow(View2 panel) {
        // Example: with overlayPanel active and infoPanel passed, overlayPanel is removed and true
        // is returned. Passing the active panel returns false and changes nothing. With no active
        // panel, true is returned.
        boolean changed = true;
        if (activeWindow != null) {
            if (activeWindow != panel) {
                Scene.removeChild(this, activeWindow, null);
                activeWindow = null;
            } else {
                changed = false;
            }
        }
        return changed;
    }

    @Override
    public final Rect getBounds(int index) {
        return null;
    }

    @Override
    public final View2 findByName(TextString name, boolean deep) {
        return Scene.findByName(this, name, deep);
    }

    @Override
    public final void dispose() {
        // All three panels are disposed whether or not they are attached, since refreshPanel keeps
        // detached panels in these fields for reuse.
        if (overlayPanel != null) {
            overlayPanel.dispose();
        }
        if (infoPanel != null) {
            infoPanel.dispose();
        }
        if (listPanel != null) {
            listPanel.dispose();
        }
        resources.dispose();
        Scene.dispose(this);
        // The listener runs after everything is disposed and receives a null element.
        if (listener != null) {
            listener.onAction(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position and alpha are read again every frame, so the layout follows the slide clip and
        // the parent's fading.
        renderBuffer.x = (short) View2.screenX(this);
        renderBuffer.y = (short) View2.screenY(this);
        renderBuffer.alpha = Canvas2.blend(alpha, parentAlpha);
        // Show the player count and limit while the label is visible.
        if (iconNode.visible) {
            // Example: 5 cached players and a capacity of 20 replace placeholder0 with "5" and
            // placeholder1 with "20" in the looked-up template.
            TextString template = TextLookupOne.lookupText(1456238);
            GameState gs = GameState.getInstance();
            TextString p2 = TextString.ofInt(gs.dataStore.cache.list.size());
            TextString playerCount = template.replaceAll(game.placeholder0, p2);
            p2 = TextString.ofInt(gs.dataStore.capacity);
            iconNode.text = playerCount.replaceAll(game.placeholder1, p2);
        }
        renderBuffer.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void handle(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void update() {
        // Children update first; the layout's update then returns the event code handled below.
        Scene.updateChildren(this);
        int event = renderBuffer.update();
        // Event 1 closes the scene by sliding it down.
        switch (event) {
            case 1:
                game.sound.playEffect(0);
                Clip clip = new Clip();
                int gy = ScreenMetrics.getLayoutHeight();
                // The closing clip keeps x and size and moves from the current y down to the
                // layout height, then the parent closes the scene with it.
                Clip.init(clip, this, true, 6, x, y, width, height, x, gy, width, height);
                parent.close(this, clip);
                break;
            default:
                break;
        }
        // Every positive event code deactivates input, not only the close event.
        if (event > 0) {
            InputState.deactivate();
        }
        // The layout size is synced before rects 20 and 9 are read below.
        renderBuffer.width = (short) width;
        renderBuffer.height = (short) height;
        // Shrink the tab bar when its layout slot gets narrower.
        Rect connected = renderBuffer.getRect(20);
        // Example: a saved width of 300 and a slot of 250 give a bar width of 250. The bar is
        // never widened again here.
        if (connected.width < savedHeight) {
            viewPanel.width = connected.width;
        }
        // Only the attached panel is placed; its x comes from bounds and its y, width and height
        // from rect 9.
        if (activeWindow != null) {
            int baseY;
            Rect info = renderBuffer.getRect(9);
            switch (viewPanel.selectedIndex) {
                case 1:
                    // Tabs 1 and 2 start 14 above bounds.y and grow by 14. With bounds.y 100 and
                    // height 200 this gives y 86 and height 214; tab 0 keeps rect 9 as read.
                    baseY = bounds.y;
                    info.y = baseY - 14;
                    info.height += 14;
                    break;
                case 2:
                    baseY = bounds.y;
                    info.y = baseY - 14;
                    info.height += 14;
                    break;
                default:
                    break;
            }
            baseY = bounds.x;
            View2.setBounds(activeWindow, baseY, info.y, info.width, info.height);
        }
        // Request nearby users again whenever the position has changed.
        if (game.mode == 2) {
            // The flag is set on the first frame in mode 2 and whenever the longitude or latitude
            // differs from lastState.
            int locChanged = 0;
            if (lastState == null) {
                // First time - initialize and force refresh.
                lastState = new GeoPoint();
                locChanged = 1;
            }
            if (locChanged == 0 && lastState.longitude != game.location.position.longitude) {
                locChanged = 1;
            }
            if (locChanged == 0 && lastState.latitude != game.location.position.latitude) {
                locChanged = 1;
            }
            if (locChanged != 0) {
                // The position is stored before the request, so each change triggers at most one
                // request. While location.pending is set the request is skipped and is not retried
                // until the position changes again.
                lastState.longitude = game.location.position.longitude;
                lastState.latitude = game.location.position.latitude;
                if (!game.location.pending) {
                    FriendApi friendApi = game.mapNodes.friendApi;
                    FriendApi.getNearestUsers((Action) null);
                }
            }
        }
        // finishUpdate runs last, after the panel bounds and the nearby request are handled.
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    /**
     * Attaches the panel for the selected tab, creating it on first use.
     */
    public final void refreshPanel() {
        // Each case acts only when releaseWindow reports a change, so selecting the already
        // attached tab does nothing. Panels are built once and kept, each with a stage 1 listener
        // for row taps.
        switch (viewPanel.selectedIndex) {
            case 0:
                // Tab 0: players of the current match result.
                if (releaseWindow(overlayPanel)) {
                    // The count label shows only on tab 0, and draw refreshes its text only while
                    // it is visible.
                    iconNode.visible = true;
                    if (overlayPanel == null) {
                        SceneStepListener controlFocus = new SceneStepListener();
                        controlFocus.setup(this, 1);
                        ItemPanel p = new ItemPanel();
                        // Mode 0 rows show the days since last login, or the server name when that
                        // is under 3 days.
                        p.prepare(0);
                        overlayPanel = new ElasticScrollArea();
                        overlayPanel.elastic = false;
                        ElasticScrollArea.init(overlayPanel, false, pendingEvents, p, controlFocus);
                        overlayPanel.scrollPosition = 0;
                        overlayPanel.spacing = 3;
                        // Fills pendingEvents, the list just given to the panel. It runs only when
                        // the panel is first built, not on later returns to tab 0.
                        moveMatchingToFront();
                    }
                    activeWindow = overlayPanel;
                    Scene.addChild(this, activeWindow, null);
                }
                break;
            case 1:
                // Tab 1: nearby users.
                if (releaseWindow(infoPanel)) {
                    iconNode.visible = false;
                    if (infoPanel == null) {
                        // Tab 1 rows show user list 50 of the game, prepared in distance mode.
                        ObjectList targetObj = game.userLists.getList(50);
                        SceneStepListener controlFocus = new SceneStepListener();
                        controlFocus.setup(this, 1);
                        ItemPanel p = new ItemPanel();
                        p.prepare(1);
                        infoPanel = new ElasticScrollArea();
                        infoPanel.elastic = false;
                        ElasticScrollArea.init(infoPanel, false, targetObj, p, controlFocus);
                        infoPanel.scrollPosition = 0;
                        infoPanel.spacing = 3;
                    }
                    activeWindow = infoPanel;
                    Scene.addChild(this, activeWindow, null);
                    // Offer the location settings when location is off or denied.
                    if (!LocationHelper.isLocationEnabled() || game.permissions.location.denied) {
                        DialogWindow dialog = new DialogWindow();
                        TextString titleText = TextLookupOne.lookupText(1456202);
                        SessionFlush.flush();
                        SceneStepListener controlFocus = new SceneStepListener();
                        controlFocus.setup(this, 2);
                        dialog.showWithCancel(titleText, TextLookupOne.lookupText(1456213), 6, controlFocus, null);
                    }
                }
                break;
            case 2:
                // Tab 2: list passed to open().
                if (releaseWindow(listPanel)) {
                    iconNode.visible = false;
                    if (listPanel == null) {
                        // Tab 2 starts with an empty list; open then sets the caller's list as its
                        // data source.
                        ObjectList targetObj = new ObjectList();
                        SceneStepListener controlFocus = new SceneStepListener();
                        controlFocus.setup(this, 1);
                        ItemPanel p = new ItemPanel();
                        p.prepare(1);
                        listPanel = new ElasticScrollArea();
                        listPanel.elastic = false;
                        ElasticScrollArea.init(listPanel, false, targetObj, p, controlFocus);
                        listPanel.scrollPosition = 0;
                        listPanel.spacing = 3;
                    }
                    activeWindow = listPanel;
                    Scene.addChild(this, activeWindow, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refills the tab 0 list sorted by attribute 9, makes sure it ends with an empty row
     * and moves the own player to the front.
     */
    public final void moveMatchingToFront() {
        GameState state = GameState.getInstance();
        // The list is rebuilt from the cache on each call, not merged with earlier contents.
        pendingEvents.clear();
        pendingEvents.addAll(state.dataStore.cache.list);
        ItemOrderComparator comp = new ItemOrderComparator();
        Sorter.sort(pendingEvents, comp, true);
        int count = pendingEvents.size();
        boolean appendBlank;
        // One null row is added when the list is empty or ends with a player: [A, B] becomes [A,
        // B, null] and [] becomes [null]. A list already ending in null gets no second one.
        if (count <= 0) {
            appendBlank = true;
        } else {
            count--;
            appendBlank = (PlayerData) pendingEvents.get(count) != null;
        }
        if (appendBlank) {
            pendingEvents.add(null);
        }
        if (game.playerData.isOnline()) {
            int i = pendingEvents.size();
            PlayerData player;
            // The search runs backwards and stops before index 0, so a player already first is
            // left where it is. Example: [A, B, me, null] becomes [me, A, B, null].
            do {
                i--;
                if (i <= 0) {
                    return;
                }
                player = (PlayerData) pendingEvents.get(i);
            } while (player == null || player.uid != game.playerData.uid);
            pendingEvents.remove(player);
            pendingEvents.insert(0, player);
        }
    }
}
