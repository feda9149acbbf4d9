/*
 * Renders one row of the private-message session list for a ChatSession. draw shows the newest
 * message's text and time, and refreshes the header when the session's new-message flag or user id
 * changes. update tracks a press on the row and toggles a hidden delete button on a mostly
 * horizontal drag. Clicking that button deletes the session's cached file, removes the session
 * from the hub and saves. onShow refreshes the header and starts loading the session's user with
 * two PageListener callbacks.
 */
package brinetec.pm;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.resource.ResourceBuffer;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.chat3.ChatMessage;
import brinetec.chat3.ChatSession;
import brinetec.chat3.SessionManager;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PageScene extends Tile {
    public Container view;
    public Layout state;
    public ChatSession model;
    public Banner titleLabel;
    public Label loadingLabel;
    public Label infoLabel;
    public Label contentLabel;
    public Counter progressBar;
    public Button panel;
    public boolean lastLoaded;
    /**
     * lastLoaded and lastCount hold the hasNew flag and user id captured by the last
     * refreshHeader.
     */
    public int lastCount;
    /**
     * True while a press that began on this row may still turn into a swipe.
     */
    public boolean timerRunning;
    /**
     * startTick and startFrameTick hold the press position (x and y) that drag distances are
     * measured from.
     */
    public int startTick;
    public int startFrameTick;

    @Override
    public final Rect itemAt(int index) { return null; }
    @Override
    public final View2 createSelection(TextString background, boolean cursorMode) { return Scene.createView(this, background, cursorMode); }
    @Override
    public final void release() {
        if (this.view != null) {
            this.view.close();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element value) {
        this.model = (ChatSession) value;
    }

    /**
     * Caches children 1 to 5 and the delete button (child 52), then takes the arranged left/top as
     * the tile's offsets.
     */
    public final void bindState(Layout state) {
        this.state = state;
        this.state.page = 0;
        this.state.arrange();
        this.loadingLabel = (Label) this.state.getChild(2);
        this.titleLabel = (Banner) this.state.getChild(1);
        this.infoLabel = (Label) this.state.getChild(4);
        this.contentLabel = (Label) this.state.getChild(3);
        this.progressBar = (Counter) this.state.getChild(5);
        this.panel = (Button) this.state.getChild(52);
        this.offsetX = this.state.left;
        this.offsetY = this.state.top;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawScene(this, canvas);

        // Refreshes only when the flag or user id differs from the snapshot refreshHeader took, so
        // one change triggers one refresh.
        if (MathUtil.differs(this.lastLoaded, this.model.hasNew) || this.lastCount != this.model.userId) {
            onShow();
        }

        // Text of the newest message in the session, if there is one
        ChatSession session = this.model;
        TextString text;
        // An empty message list yields null text, which clears both labels below.
        if (session.chatList.items.size() > 0) {
            int last = session.chatList.items.size() - 1;
            text = ((ChatMessage) session.chatList.items.get(last)).text;
        }
        else {
            text = null;
        }

        if (text != null) {
            this.contentLabel.text = text;
            ChatSession current = this.model;
            TextString info;
            if (current.chatList.items.size() > 0) {
                int last = current.chatList.items.size() - 1;
                // The time label is formatted from the newest message's date on every frame.
                info = new TextString(GameState2.formatTime(((ChatMessage) current.chatList.items.get(last)).date));
            }
            else {
                info = null;
            }
            this.infoLabel.text = info;
        }
        else {
            this.contentLabel.text = new TextString();
            this.infoLabel.text = new TextString();
        }

        this.state.x = (short)View2.getX(this);
        this.state.y = (short)View2.getY(this);
        this.state.left = (short)this.offsetX;
        this.state.top = (short)this.offsetY;
        this.state.size = Canvas2.packSize(this.width, this.height);
        this.state.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) { }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // A swipe can start only when the press hits this row's area at its current position and
        // offsets; a press elsewhere hides the delete button.
        if (InputState.isPressed(134217728)) {
            this.timerRunning = InputState.hitsBase(View2.getX(this), View2.getY(this), this.offsetX, this.offsetY);
            if (!this.timerRunning) {
                this.panel.visible = false;
            }

            this.startTick = InputState.getCurX();
            this.startFrameTick = InputState.getCurY();
        }

        // A mostly horizontal drag of more than 44 pixels toggles the button
        if (this.timerRunning && InputState.isDragged()) {
            int drag_x = MathUtil.abs(InputState.getCurX() - this.startTick);
            int drag_y = MathUtil.abs(InputState.getCurY() - this.startFrameTick);
            // Movement at least as vertical as it is horizontal cancels the swipe. Example: dx 50,
            // dy 10 toggles; dx 30, dy 10 keeps waiting; dx 20, dy 25 cancels. Clearing
            // timerRunning limits each press to one toggle.
            if (drag_y >= drag_x) {
                this.timerRunning = false;
            }
            else if (drag_x > 44) {
                this.panel.visible = MathUtil.not(this.panel.visible);
                this.timerRunning = false;
            }
        }

        switch (this.state.pollClicked()) {
            case 52:
                Game.sound.playEffect(0);

                {
                    TextString fileName = this.model.getFileName();
                    // The cached file is deleted only if it is actually stored.
                    if (ResourceBuffer.isStored(fileName)) {
                        ResourceBuffer.deleteCached(fileName);
                    }
                }

                {
                    SessionManager sessionManager = Game.chatHub;
                    ChatSession session = this.model;
                    // The session is removed from the hub's list and the list is saved at once.
                    sessionManager.sessions.remove(session);
                    sessionManager.save();
                }

                // After deleting, hides the button again and deactivates input so the click is not
                // handled twice.
                this.panel.visible = false;
                InputState.deactivate();
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void onEvent(View2 sender, Event event) {
        Scene.onEvent(this, sender, event);
    }

    @Override
    public final boolean isVisible() { return View2.isVisible(this); }
    @Override
    public final boolean isSelectable() { return false; }
    @Override
    public final Element getData() { return this.model; }
    @Override
    public final Tile createCopy() {
        Layout state = this.state.copy();
        PageScene scene = new PageScene();
        scene.bindState(state);
        return scene;
    }
    @Override
    public final void onHide() { }

    @Override
    public final void onShow() {
        this.refreshHeader();
        this.buildListeners();
    }

    /**
     * Mode 0 refreshes the header and mode 1 calls this method again. A mode 1 notification
     * therefore builds a fresh pair of listeners and starts another loadUser.
     */
    public final void buildListeners() {
        PageListener listener1 = new PageListener();
        listener1.configure(this, 0);
        PageListener listener2 = new PageListener();
        listener2.configure(this, 1);

        this.model.loadUser(listener1, listener2);
    }

    public final void refreshHeader() {
        // Takes the snapshot first so the check in draw stays false until hasNew or userId change
        // again.
        this.lastLoaded = this.model.hasNew;
        this.lastCount = this.model.userId;

        TextString avatar = this.model.getAvatar();
        this.titleLabel.image = Game.formationData.loadAvatar(avatar, this.titleLabel.image).process();

        // Shows a placeholder until the session's user record is loaded.
        if (this.model.user == null) {
            this.loadingLabel.text = new TextString("Loading...");
        }
        else {
            this.loadingLabel.text = this.model.user.userName;
        }

        // The indicator is visible exactly while the session has new messages.
        this.progressBar.visible = this.model.hasNew;
    }
}
