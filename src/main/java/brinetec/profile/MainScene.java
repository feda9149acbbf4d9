/*
 * Shows a player's name card as two child panels built from layout 148. broadcastCityLevel creates
 * the scene and hands it a city and level, and setTexture restores them from a SceneState that
 * getTexture saves. The first update turns them into a new PlayerData (level as uid, city as
 * serverId) and requests name card info; MainEventListener then moves the scene to state 1, which
 * creates the message panel from page 2 and the avatar panel from page 1. The tile layer pushed in
 * the constructor is released in dispose.
 */
package brinetec.profile;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.village39.VillageScreen;
import brinetec.scene6.Scene;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.scene5.VillageScene;
import brinetec.village27.NameCardApi;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.TextLabel;

public final class MainScene extends Scene {

    /**
     * Guards the one-time setup at the top of update.
     */
    public boolean started;
    public Layout layout;
    /**
     * Holds the level from setCityLevel or SceneState, which becomes the profile's uid on first
     * update.
     */
    public int mapId;

    /**
     * Becomes the profile's serverId on first update.
     */
    public TextString city;

    public Container uiController;

    public VillageScene avatarPanel;
    public VillageScreen namePanel;

    public MainScene() {
        this.style = app.sceneStyle;

        // Paired with tileLayer.release in dispose.
        app.tileLayer.pushLayer();

        uiController = app.createContainer();
    }

    public static void broadcastCityLevel(TextString name, int level) {
        // The created scene is cast to MainScene and its city and level are set right after
        // creation.
        MainScene scene = (MainScene) GameState2.getInstance().dialogLayer.createScene(29, 1, false);
        scene.setCityLevel(name, level);
    }

    /**
     * The level is kept in mapId and only copied into the shown card's profile on the first
     * update, so later calls don't reach the request.
     */
    public final void setCityLevel(TextString city, int level) {
        mapId = level;
        this.city = city;
    }

    @Override
    public final Rect getChildRect(int i) {
        // Ids of 1000 and above return null, and lower ids go to the layout.
        return i < 1000 ? layout.getRect(i) : null;
    }

    @Override
    public final View2 findView(TextString str, boolean z) {
        return brinetec.view.Scene.find(this, str, z);
    }

    @Override
    public final void dispose() {
        uiController.clear();
        brinetec.view.Scene.disposeAll(this);
        app.tileLayer.release();
    }

    @Override
    public final void setTexture(Element t) {
        // A null texture leaves city and mapId unchanged.
        if (t != null) {
            SceneState mt = (SceneState) t;
            city = mt.city;
            mapId = mt.level;
        }
    }

    @Override
    public final void draw(Canvas2 graphics) {
        layout.x = (short) View2.getScreenX(this);
        layout.y = (short) View2.getScreenY(this);
        layout.alpha = Canvas2.blend(alpha, parentAlpha);
        layout.paint(graphics);
        // Child views paint after the layout, so they are drawn above it.
        brinetec.view.Scene.paintAll(this, graphics);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void addChild(View2 u, Event e) {
        brinetec.view.Scene.add(this, u, e);
    }

    @Override
    public final void update() {
        // One-time setup. The shown card's profile is replaced with a new PlayerData built from
        // mapId and city, and state 0 reads its serverId and uid for the request.
        if (!started) {
            started = true;

            app.composeState.profile = new PlayerData();
            app.composeState.profile.uid = mapId;
            app.composeState.profile.serverId = city;

            uiController.load(148, -1);
            layout = uiController.getLayout(148);
            layout.page = 0;
            // Page 0 of layout 148 fills the whole scene and provides rects 19 and 6 used to place
            // the panels.
            layout.setBounds(0, 0, width, height);

            // Because the pending-state check below runs next, the name card request goes out in
            // this same update call.
            nextState = 0;
        }

        if (nextState != -1) {
            state = nextState;
            nextState = -1;

            switch (state) {
                case 0: {
                    MainEventListener listener = new MainEventListener();
                    listener.scene = this;
                    NameCardApi nameCardApi = app.mapNodes.nameCardApi;
                    // The reply arrives through the listener with code 9700.
                    NameCardApi.getNameCardInfo(listener, app.composeState.profile.serverId, app.composeState.profile.uid);
                    break;
                }
                case 1:
                    // Each panel is created only once, so a repeated state 1 adds no duplicates;
                    // refreshPanels rebuilds the contents of panels that already exist.
                    if (namePanel == null) {
                        namePanel = new VillageScreen();

                        Rect r = layout.getRect(19);
                        VillageScreen panel = namePanel;
                        View2.setBounds(panel, r.x, r.y, r.width, r.height);
                        panel.container.load(148, -1);
                        panel.panelState = panel.container.getLayout(148);
                        panel.panelState.page = 2;
                        panel.panelState.width = (short) panel.width;
                        panel.panelState.height = (short) panel.height;
                        panel.frameA = panel.panelState.getRect(97);
                        panel.messageView = (ImageItem) panel.panelState.getItem(97);
                        // Items 97 and 98 of page 2 start hidden.
                        panel.messageView.visible = false;
                        panel.frameB = (Label) panel.panelState.getItem(98);
                        panel.frameB.visible = false;

                        // The panel is added to this scene before its message list is built.
                        brinetec.view.Scene.add(this, panel, null);
                        panel.buildMessageList();
                    }
                    if (avatarPanel == null) {
                        avatarPanel = new VillageScene();
                        Rect r = layout.getRect(6);
                        VillageScene panel = avatarPanel;
                        View2.setBounds(panel, r.x, r.y, r.width, r.height);
                        panel.sceneState.load(148, -1);
                        panel.layout = panel.sceneState.getLayout(148);
                        panel.layout.page = 1;
                        panel.layout.width = (short) panel.width;
                        panel.layout.height = (short) panel.height;

                        ImageItem sprite = (ImageItem) panel.layout.getRoot().getChild(0);
                        if (panel.app.composeState.couple == null) {
                            // Frame 93 is used with no couple and frame 94 when one exists.
                            sprite.frame = 93;
                        } else {
                            sprite.frame = 94;
                        }
                        ((Label) panel.layout.getItem(5)).text = panel.app.composeState.profile.userName;
                        ((TextLabel) panel.layout.getItem(3)).text = TextString.ofInt(panel.app.composeState.profile.sex - 1);
                        ((Banner) panel.layout.getItem(1)).image = panel.app.formationData.loadAvatar(panel.app.composeState.profile.avatar, panel.app.panelTable.defaultAvatar).process();
                        // Items 11 and 2 are filled from the partner only when there is a partner
                        // and the layout returns them.
                        TextLabel label = (TextLabel) panel.layout.getItem(11);
                        if (label != null && panel.app.composeState.couple != null) {
                            // startTime is shown minus one in the same way as sex above.
                            label.text = TextString.ofInt(panel.app.composeState.couple.startTime - 1);
                        }
                        Banner avatar = (Banner) panel.layout.getItem(2);
                        if (avatar != null && panel.app.composeState.couple != null) {
                            avatar.image = panel.app.formationData.loadAvatar(panel.app.composeState.couple.content, panel.app.panelTable.defaultAvatar).process();
                        }
                        brinetec.view.Scene.add(this, panel, null);
                        panel.buildVillageView();
                    }
                    break;
                default:
                    break;
            }
        }

        // Children are updated and then cleaned up on every frame after the state handling.
        brinetec.view.Scene.updateAll(this);
        brinetec.view.Scene.cleanupAll(this);
    }

    @Override
    public final void removeChild(View2 u, Event e) {
        brinetec.view.Scene.remove(this, u, e);
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }

    @Override
    public final Element getTexture() {
        // Saves city and mapId so setTexture can restore them into a later instance.
        SceneState savedState = new SceneState();
        savedState.city = city;
        savedState.level = mapId;
        return savedState;
    }

    @Override
    public final boolean showBackButton() {
        // This scene shows back and home buttons but not a refresh button.
        return true;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getNextSceneId() {
        // Returns -1 for the next scene, and isFinished below always returns false.
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    /**
     * A panel that has not been created yet is skipped.
     */
    public final void refreshPanels() {
        if (avatarPanel != null) {
            avatarPanel.buildVillageView();
        }
        if (namePanel != null) {
            namePanel.buildMessageList();
        }
    }
}
