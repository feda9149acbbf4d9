/*
 * Runs a chat dialog with one user: it opens that user's chat session, lists its messages in a
 * snapping scroll area, shows the user's name, avatar and id, and lets the player type and send
 * messages. open builds the layout and message list, and draw lays out the frame each frame and
 * builds an action menu once the user is loaded. update runs a two-state machine: state 0 handles
 * buttons and polls the server for new messages, and state 1 waits for the text input result.
 */
package brinetec.pm;

import brinetec.chat3.ChatMessage;
import brinetec.chat3.ChatSession;
import brinetec.chat3.SessionRefresh;
import brinetec.data.DataNode;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.input.TextInput;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.popup3.PopupView;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageMapDialog extends Scene {
    public Layout layout;
    public Container cache;
    public SnapScrollArea content;
    public Rect bounds;
    public boolean animating;

    public VillageMapDialog() {
        // Registering under dialogSlot is what lets the static show find an open instance.
        this.name = this.game.dialogSlot;
        this.cache = this.game.createContainer();
        this.nextState = 0;
        // state -1 with nextState 0 makes the first update enter state 0.
        this.state = -1;
    }

    /**
     * Looks up the dialog in the main scene layer's dialog slot. Reopening for the same user does
     * nothing, a different user replaces the open dialog with no fade in either direction, and
     * with no dialog open a new one fades in.
     */
    public static void show(Listener callback, int userId, Rect anchor) {
        VillageMapDialog near;
        GameState2 gs = GameState2.getInstance();
        VillageMapDialog vmd = (VillageMapDialog) Scene.findChild(gs.mainSceneLayer, gs.dialogSlot, true);
        if (vmd != null) {
            if (vmd.target.userId != userId) {
                near = vmd;
                near.closeWithFade(false);
                new VillageMapDialog().open(callback, userId, anchor, false);
                return;
            }
            return;
        }
        near = new VillageMapDialog();
        near.open(callback, userId, anchor, true);
    }

    /**
     * Callers that made the dialog themselves open it under this name; attached selects the fade-in.
     */
    public final void show(Listener callback, int userId, Rect anchor, boolean attached) {
        open(callback, userId, anchor, attached);
    }

    /**
     * With audible true the dialog fades through a Transition configured 255 to 0, the reverse of
     * the opening one; false passes a null transition instead.
     */
    private void closeWithFade(boolean audible) {
        if (audible) {
            Transition transition = new Transition();
            Transition.configure(transition, this, true, 6, 255, 0);
            this.parent.setTransition(this, transition);
        } else {
            this.parent.setTransition(this, null);
        }
    }

    public final void open(Listener callback, int userId, Rect anchor, boolean attached) {
        // dialogBox is notified with a null view when the dialog is released.
        this.dialogBox = callback;
        if (anchor == null) {
            anchor = new Rect();
            anchor.x = 0;
            anchor.y = 0;
            anchor.width = ScreenMetrics.getLayoutWidth();
            anchor.height = ScreenMetrics.getLayoutHeight();
        }
        this.target = this.game.chatHub.getOrCreateSession(userId);
        this.cache.loadLayout(57, -1);
        this.layout = this.cache.getLayout(57);
        this.layout.apply();
        // layout.x and layout.y hold the dialog size here, 20 less than the anchor in each
        // direction; draw later overwrites them with the on-screen position.
        this.layout.y = (short) (anchor.height - 20);
        this.layout.x = (short) (anchor.width - 20);
        this.header = (ImageItem) this.layout.getChild(14);
        this.bounds = this.layout.getRect(6);
        ObjectList messages = this.target.chatList.items;
        // Each message row gets two thirds of the panel width as its wrap budget.
        int itemW = this.bounds.width * 2 / 3;
        // This VillageDetailPage, with its own container, is handed to the scroll area as the row
        // template for the session's messages.
        VillageDetailPage blockDel = new VillageDetailPage();
        blockDel.scene = blockDel.game.createContainer();
        blockDel.scene.loadLayout(57, -1);
        blockDel.bindLayout(blockDel.scene.getLayout(57), itemW);
        this.content = new SnapScrollArea();
        SnapScrollArea.init(this.content, false, messages, blockDel, null);
        this.content.scrollOffset = 0;
        this.content.spacing = 8;
        View2.place(this.content, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        this.content.snapToEnd();
        Scene.handleEvent(this, this.content, null);
        // refreshInfo shows placeholders while the user is not loaded; bindCallbacks then asks the
        // session to load the user with handlers that call back into this dialog.
        this.refreshInfo();
        this.bindCallbacks();
        // center the dialog inside the anchor area
        int left = anchor.x + (anchor.width - this.layout.x) / 2;
        // With the size 20 less than the anchor, the offset is 10 on each side: an 800 by 480
        // anchor at 0,0 puts the dialog at 10,10.
        int top = anchor.y + (anchor.height - this.layout.y) / 2;
        if (attached) {
            Transition transition = new Transition();
            Transition.configure(transition, this, false, 6, 0, 255);
            View2.place(this, transition, left, top, this.layout.x, this.layout.y);
        } else {
            View2.place(this, null, left, top, this.layout.x, this.layout.y);
        }
        this.animating = false;
    }

    @Override
    public final Rect getRect(int sid) {
        return null;
    }

    @Override
    public final View2 createView(TextString label, boolean capture) {
        return Scene.createView(this, label, capture);
    }

    @Override
    public final void release() {
        // The callback runs after the scene is released, so it sees the dialog already released.
        this.cache.clear();
        Scene.release(this);
        if (this.dialogBox != null) {
            this.dialogBox.onAction(null);
        }
    }

    public ImageItem header;
    @Override
    public final void draw(Canvas2 gc) {
        int pk = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = pk;
        if (this.target.user != null) {
            if (this.target.user.sex == 2) {
                this.header.frame = 10;
            } else {
                this.header.frame = 11;
            }
            // menuEntries also acts as a guard, so the menu is built only once.
            if (this.menuEntries == null) {
                Rect scroll = this.layout.getRect(15);
                // The menu list is created empty here; its rows are VillageMapPage tiles, and
                // picks go to a VillageActionHandler with action 2.
                this.menuEntries = new ObjectList();
                VillageMapPage vmp = new VillageMapPage();
                vmp.scene = vmp.game.createContainer();
                vmp.scene.loadLayout(57, -1);
                vmp.bindLayout(vmp.scene.getLayout(57));
                VillageActionHandler action = new VillageActionHandler();
                action.setTarget(this, 2);
                ElasticScrollArea menu = new ElasticScrollArea();
                ElasticScrollArea.init(menu, true, this.menuEntries, vmp, action);
                menu.scrollPosition = 0;
                menu.scrollbarWidth = 0;
                menu.syncItems();
                menu.applyContentSize();
                // The menu is right-aligned in rect 15, relative to the dialog origin, after being
                // clamped to the rect's width: with scroll x 400 and width 200, a 150-wide menu
                // and layout.x 100 give menu.x = 400 + 50 - 100 = 350.
                if (menu.posX > scroll.width) {
                    menu.posX = scroll.width;
                }
                menu.posY = scroll.height;
                menu.x = scroll.x + (scroll.width - menu.posX) - this.layout.x;
                menu.y = scroll.y - this.layout.y;
                Scene.handleEvent(this, menu, null);
            }
        }
        this.layout.draw(gc);
        Rect panel_bounds = this.layout.getRect(6);
        View2.place(this.content, this.bounds.x, this.bounds.y, panel_bounds.width, panel_bounds.height);
        Scene.drawBase(this, gc);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.handleEvent(this, sender, event);
    }

    @Override
    public final void afterEvent(View2 sender, Event event) {
        Scene.afterEvent(this, sender, event);
    }

    public ObjectList menuEntries = null;
    public Listener dialogBox;
    public ChatSession target;
    public int lastRefresh;

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A pending nextState is applied once at the start of the frame and then cleared to -1, so
        // changes made during this update take effect on the next one.
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
        }
        switch (this.state) {
            case 0: {
                int action;
                // Action code 1 closes with a sound and fade, 20 opens text entry and enters state
                // 1, 21 opens a PopupView at rect 21 for the target user, and any positive code
                // deactivates input below.
                switch (action = this.layout.update()) {
                    case 1: {
                        this.game.sound.playEffect(0);
                        this.closeWithFade(true);
                        break;
                    }
                    case 20: {
                        TextInput.open(0, false, new TextString(""));
                        this.nextState = 1;
                        break;
                    }
                    case 21: {
                        this.game.sound.playEffect(0);
                        Rect smallpush = this.layout.getRect(21);
                        PopupView popup = new PopupView();
                        popup.showAt(this.target.user, smallpush.x, smallpush.y, smallpush.width, smallpush.height, 4);
                        break;
                    }
                }
                // New messages are polled only while input is active and the message counter has
                // passed lastRefresh, and only once the user is loaded.
                if (InputState.isActive()) {
                    int count = this.game.messageCounter.getCount();
                    if (this.lastRefresh < count) {
                        ChatSession session = this.target;
                        boolean state = false;
                        if (session.user != null) {
                            PmPacketHandler pm = GameState2.getInstance().mapNodes.pmPacketHandler;
                            int fromUid = session.userId;
                            GameState2 gs = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString controller = new TextString("pm");
                            TextString method = new TextString("newpm");
                            DataNode params = new DataNode();
                            params.putInt(new TextString("fromuid"), fromUid);
                            GameState gs2 = GameState.getInstance();
                            // The request goes to villagecp/pm/newpm with the partner's uid as
                            // fromuid, under request code 3523 and with no response handler.
                            gs.mapNodes.sendRequest(gs2.serverHost, module, controller, method, 3523, params, false, true, false, null);
                            state = true;
                        }
                        if (state) {
                            // The next poll waits until the counter passes count + 10: polling at
                            // count 5 sets lastRefresh to 15, so the next request needs a count of
                            // 16.
                            this.lastRefresh = count + 10;
                        }
                    }
                }
                if (action > 0) {
                    InputState.deactivate();
                    break;
                }
                break;
            }
            case 1: {
                // taskId 8 carries typed text (in parentScreen), and 9 returns to state 0 without
                // sending. Both reset taskId to -1 so it is handled only once. Any other value keeps
                // the dialog waiting in state 1.
                switch (this.game.taskId) {
                    case 8: {
                        this.game.taskId = -1;
                        TextString text = (TextString) this.game.parentScreen;
                        // Empty input sends nothing but still returns to state 0.
                        if (text.length() > 0) {
                            ChatSession session = this.target;
                            GameState2 gs = GameState2.getInstance();
                            SessionRefresh listener = new SessionRefresh();
                            listener.session = session;
                            listener.mode = 0;
                            // The message is added to the session and the session saved right
                            // after send is called; the SessionRefresh listener is given the
                            // session with mode 0.
                            ChatMessage cm = new ChatMessage();
                            cm.send(gs.playerData.uid, session.userId, text, 0, listener);
                            session.addMessage(cm);
                            session.save();
                        }
                        this.nextState = 0;
                        break;
                    }
                    case 9: {
                        this.game.taskId = -1;
                        this.nextState = 0;
                        break;
                    }
                }
                break;
            }
        }
        // Auto-scroll applies only when the list was at its end before this update and its row
        // count changed, so a player reading older messages keeps their position.
        boolean wasAtEnd = this.content.isAtEnd();
        int count = this.content.children.size();
        Scene.endUpdate(this);
        if (wasAtEnd && this.content.children.size() != count) {
            this.content.snapToEnd();
        }
    }

    @Override
    public final boolean isDisposed() {
        return View2.isReady(this);
    }

    /**
     * Each call makes fresh handlers: action 0 reruns refreshInfo and action 1 calls bindCallbacks
     * again, issuing another loadUser on the session.
     */
    public final void bindCallbacks() {
        VillageActionHandler nameListener = new VillageActionHandler();
        nameListener.setTarget(this, 0);
        VillageActionHandler avatarListener = new VillageActionHandler();
        avatarListener.setTarget(this, 1);
        this.target.loadUser(nameListener, avatarListener);
    }

    /**
     * Shows Loading... in both name labels and no avatar icon until target.user is loaded.
     */
    public final void refreshInfo() {
        Label label2 = (Label) this.layout.getChild(18);
        ChatSession session = this.target;
        label2.text = session.user == null ? new TextString("Loading...") : session.user.userName;
        label2 = (Label) this.layout.getChild(2);
        session = this.target;
        label2.text = session.user == null ? new TextString("Loading...") : session.user.userName;
        ((Button) this.layout.getChild(20)).icon = this.target.user == null ? null : this.game.formationData.loadAvatar(this.target.user.avatar, null).process();
        Banner banner = (Banner) this.layout.getChild(19);
        banner.text = this.game.textBuilder.replace(this.target.getAvatar(), banner.text).build();
        // Only a loaded user has a uid to show; it is left-padded with '0' characters.
        if (this.target.user != null) {
            ((Header) this.layout.getChild(17)).setPadded(TextString.ofInt(this.target.user.uid), '0');
        }
    }
}
