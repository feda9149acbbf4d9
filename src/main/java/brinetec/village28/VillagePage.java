/*
 * Shows the village flower logs as a scrolling list of FlowerPanel rows, with buttons to open the
 * flower ranking and to close. open loads the layout, records widget and nameLabel, and shows the
 * page centered. update applies a pending nextState once. State 1 is reached when
 * FlowerRewardListener gets the 9705 reply, and it builds the list from composeState.nameCardLogs.
 * Claim clicks go from each row to one shared FlowerRewardHandler and come back through
 * FlowerRewardListener.
 */
package brinetec.village28;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.FlowerRecord;
import brinetec.player.PlayerProfile;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.rank.RankPage;
import brinetec.data.DataNode;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village27.NameCardApi;

public final class VillagePage extends Scene {

    public Layout view;

    public Listener listener;

    public ElasticScrollArea dialog;

    /**
     * Rect 79 of the layout, taken in open; state 1 uses its position and size for the list.
     */
    public Rect widget;

    /**
     * When true, dispose clears composeState.profile.
     */
    public boolean pendingRefresh;

    /**
     * Label 87, shown only when there are no flower logs.
     */
    public Label nameLabel;

    public Container scene;

    public VillagePage() {
        // Acquires the tile layer, which dispose releases.
        Game.tileLayer.acquire();
        scene = Game.createContainer();
    }

    public final void open() {
        // Clearing listener means dispose notifies no one unless a caller sets it after open.
        listener = null;
        scene.load(148, -1);
        view = scene.getLayout(148);
        view.page = 72;
        // Sizes the layout to the whole page before taking rect 79 and label 87 from it.
        view.setBounds(0, 0, width, height);
        widget = view.getRect(79);
        nameLabel = (Label) view.findById(87);
        // Centers the visible area: a page 800 wide with a layout 600 wide gives offX 100.
        int offX = (width - view.width) / 2;
        int offY = (height - view.height) / 2;
        Transition transition = new Transition();
        Transition.init(transition, this, false, 6, 0, 255);
        View2.show(this, transition, offX, offY, view.width, view.height);
    }

    @Override
    public final void dispose() {
        if (pendingRefresh) {
            Game.composeState.profile = null;
        }
        scene.release();
        Scene.defaultDispose(this);
        Game.tileLayer.release();
        // The listener, when set, is told last, after the tile layer is released.
        if (listener != null) {
            listener.handle(this);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        view.x = (short) View2.getScreenX(this);
        view.y = (short) View2.getScreenY(this);
        view.alpha = Canvas2.blend(alpha, parentAlpha);
        view.draw(canvas);
        Scene.defaultPaint(this, canvas);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final Rect findRect(int id) {
        // Ids of 1000 or more have no rect here; smaller ids come from the layout.
        if (id >= 1000) {
            return null;
        } else {
            return view.getRect(id);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onTouchDown(View2 view2, Event event) {
        Scene.defaultTouchDown(this, view2, event);
    }

    @Override
    public final void onTouchUp(View2 view2, Event event) {
        Scene.defaultTouchUp(this, view2, event);
    }

    @Override
    public final View2 findView(TextString className, boolean include) {
        return Scene.defaultFindView(this, className, include);
    }

    @Override
    public final void update() {
        // A pending state is applied once: 0 requests the flower logs, 1 builds the list, 2 requests the name card
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            switch (state) {
                case 1: {
                    FlowerRewardHandler handler = new FlowerRewardHandler();
                    handler.page = this;
                    handler.mode = 0;
                    ObjectList logs = Game.composeState.nameCardLogs;
                    FlowerPanel panel = new FlowerPanel();
                    panel.scene = panel.Game.createContainer();
                    panel.scene.load(148, -1);
                    // One handler serves every row, because FlowerPanel.createCopy passes the same
                    // listener on.
                    panel.bind(panel.scene.getLayout(148), handler);
                    dialog = new ElasticScrollArea();
                    Scene.addChild(this, dialog, null);
                    ElasticScrollArea.init(dialog, false, logs, panel, null);
                    ElasticScrollArea.setBounds(dialog, widget.x, widget.y, widget.width, widget.height);
                    dialog.spacing = 2;
                    dialog.scrollPosition = 0;
                    int count = logs.size();
                    // Shows nameLabel only when the log list is empty: a count of 0 makes it
                    // visible, a count of 3 hides it.
                    nameLabel.visible = MathUtil.isEqual(count, 0);
                    break;
                }

                case 0: {
                    FlowerRewardListener l = new FlowerRewardListener();
                    l.page = this;
                    NameCardApi nameCardApi = Game.mapNodes.nameCardApi;
                    // Asks for the logs of the profile held in composeState, by its server id and
                    // uid, starting from lastId 0.
                    TextString serverId = Game.composeState.profile.serverId;
                    int id = Game.composeState.profile.uid;
                    GameState2 localState = GameState2.getInstance();
                    TextString node = new TextString("villagecp");
                    TextString key = new TextString("nameCard");
                    TextString flowerLogs = new TextString("getFlowerLogs");
                    DataNode param = new DataNode();
                    TextString paramKey = new TextString("");
                    paramKey.setValue("sId2");
                    param.put(paramKey, serverId);
                    paramKey.setValue("uId2");
                    param.put(paramKey, id);
                    paramKey.setValue("lastId");
                    int last = 0;
                    param.put(paramKey, last);
                    GameState state2 = GameState.getInstance();
                    // Code 9705 is the one FlowerRewardListener answers by setting nextState to 1.
                    localState.mapNodes.sendRequest(state2.serverHost, node, key, flowerLogs, 9705, param, false, true, true,
                            l);
                    break;
                }

                case 2: {
                    FlowerRewardListener l = new FlowerRewardListener();
                    l.page = this;
                    NameCardApi nameCardApi2 = Game.mapNodes.nameCardApi;
                    // Uses the logged-in player's server id and uid, not the profile's; the reply
                    // goes to the same kind of listener.
                    NameCardApi.getNameCardInfo(l, Game.playerData.serverId, Game.playerData.uid);
                    break;
                }

                default:
                    break;
            }
        }

        switch (state) {
            default:
                break;

            case 1:
                // Clicks are read only in state 1, after the list exists.
                switch (view.pollClicked()) {
                    default:
                        break;

                    case 80: {
                        Game.sound.playEffect(0);
                        // Builds the ranking page the way open builds this one, but with page 77
                        // and measure instead of setBounds, then takes widget from rect 79.
                        RankPage rp = new RankPage();
                        rp.listener = null;
                        rp.scene.load(148, -1);
                        rp.view = rp.scene.getLayout(148);
                        rp.view.page = 77;
                        rp.view.measure();
                        rp.widget = rp.view.getRect(79);
                        int offX = (rp.width - rp.view.width) / 2;
                        int offY = (rp.height - rp.view.height) / 2;
                        Transition transition = new Transition();
                        Transition.init(transition, rp, false, 6, 0, 255);
                        View2.show(rp, transition, offX, offY, rp.view.width, rp.view.height);
                        // After showing the ranking page, this page closes itself through
                        // openPopup, which also updates profile.flag.
                        openPopup();
                        break;
                    }

                    case 34:
                        Game.sound.playEffect(0);
                        openPopup();
                        break;
                }
                if (dialog != null) {
                    Rect rect = view.getRect(79);
                    // Keeps the list at widget's origin and gives it rect 79's current size each
                    // frame.
                    View2.setBounds(dialog, widget.x, widget.y, rect.width, rect.height);
                }
                break;
        }
        Scene.updateChildren(this);
        Scene.finishUpdate(this);
    }

    // Marks whether any flower log is still unclaimed, then closes the page
    private void openPopup() {
        // Without a profile, flag is left as it was and only the close runs.
        if (Game.composeState.hasProfile()) {
            boolean flag = false;
            PlayerProfile profile = Game.composeState;
            PlayerProfile profileRef = Game.composeState;
            if (profileRef.nameCardLogs != null) {
                int j = profileRef.nameCardLogs.size();
                // Stops at the first got of 0: with got values 1, 0, 1 the loop ends at index 1
                // and flag becomes true.
                for (int i = 0; i < j; i++) {
                    int id = ((FlowerRecord) profileRef.nameCardLogs.get(i)).got;
                    if (id == 0) {
                        flag = true;
                        break;
                    }
                }

            }
            profile.flag = flag;
        }
        Transition transition = new Transition();
        // Fade transition with 255 and 0, the reverse of the 0 and 255 used when opening.
        Transition.init(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

}
