/*
 * Popup scene that lists the account's roles in a scroll area and lets the player pick one.
 * initScene lays out page 5 of its layout, sizes the list beneath a measured title, and fills an
 * ElasticScrollArea with DetailDialog rows. Selection is handled by a GiftHandler in mode 1. The
 * scene fades in on opening, fades out through close, and on dispose tells the listener given to
 * initScene.
 */
package brinetec.scene3;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.craft.text.TextLookup;
import brinetec.text.Arranger;
import brinetec.login3.SortEntry;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

public final class GameScene extends Scene {
    public Container renderer;

    public Layout canvas;

    /**
     * Listener given to initScene; dispose calls it with null if one was set.
     */
    public Listener callback;

    /**
     * Role picked in the list; GiftHandler mode 1 writes it and mode 2 reads it.
     */
    public SortEntry serverInfo;

    public ElasticScrollArea dialog;

    public GameScene() {
        // A tile layer is pushed here and cleared in dispose, so each constructed scene should be
        // disposed once.
        this.game.tileLayer.pushLayer();
        this.renderer = this.game.createContainer();
    }

    @Override
    public final Rect getLayout(int index) {
        return null;
    }

    @Override
    public final View2 openWindow(TextString name, boolean closable) {
        return Scene.createView(this, name, closable);
    }

    @Override
    public final void dispose() {
        // Order: release the container, dispose the scene, clear the pushed tile layer, and only
        // then notify the listener.
        this.renderer.release();
        Scene.disposeScene(this);
        this.game.tileLayer.clear();
        if (this.callback != null) {
            this.callback.handleMessage(null);
        }
    }

    @Override
    public final void attach(Event click) {
        View2.attachEvent(this, click);
    }

    @Override
    public final void draw(Canvas2 g) {
        this.canvas.x = (short) View2.getX(this);
        this.canvas.y = (short) View2.getY(this);
        this.canvas.size = Canvas2.createRect(this.displayWidth, this.displayHeight);
        this.canvas.draw(g);
        Scene.drawChildren(this, g);
    }

    /**
     * Must run before draw or onUpdate, because both use canvas.
     */
    public final void initScene(Listener listener) {
        this.callback = listener;
        this.renderer.setLayer(2, -1);
        this.canvas = this.renderer.getLayout(2);
        this.canvas.page = 5;
        this.canvas.build();
        Rect titleRect = this.canvas.getRect(7);
        CardSprite title = (CardSprite) this.canvas.getChild(7);
        title.style = this.game.defaultStyle;
        Arranger arranger = new Arranger();
        arranger.setSize(titleRect.width, titleRect.height);
        // The arranger measures the title text inside the title rect, and its contentHeight
        // decides where the list begins.
        arranger.arrange(title.font, 0, 0, title.x, title.y, title.shadowColor, title.lineSpacing, title.align);
        arranger.setStyle(this.game.defaultStyle);
        arranger.compute();
        title.layout(this.canvas.width, this.canvas.height, titleRect.x, titleRect.y, arranger.contentWidth, arranger.contentHeight);
        int titleY = titleRect.y;
        // The list starts 1 below the title's measured bottom and ends 12 above the layout bottom.
        // For example, titleY 10, contentHeight 20 and a layout height of 200 give top 31 and
        // listHeight 157.
        int top = arranger.contentHeight + titleY + 1;
        Rect listRect = this.canvas.getRect(8);
        ImageItem background = (ImageItem) this.canvas.getChild(8);
        int listHeight = this.canvas.height - top - 12;
        background.layout(this.canvas.width, this.canvas.height, listRect.x, top, listRect.width, listHeight);
        GameState state = GameState.getInstance();
        // With no roles yet, offer the current server as the only entry
        if (state.accountManager.items.size() == 0) {
            // The placeholder role gets playerData.getLevel() as its count and the game's userId
            // as its index; it is added to the shared accountManager list itself.
            SortEntry newServer = new SortEntry();
            newServer.count = this.game.playerData.getLevel();
            newServer.index = this.game.userId;
            newServer.nameText = TextLookup.lookup(1161586);
            state.accountManager.items.add(newServer);
        }

        Rect scrollRect = this.canvas.getRect(22);
        GiftHandler handler = new GiftHandler();
        // Mode 1 makes a row selection open the confirm dialog rather than send a request.
        handler.bind(this, 1);
        DetailDialog detailDialog = new DetailDialog();
        detailDialog.renderer = detailDialog.game.createContainer();
        detailDialog.renderer.setLayer(2, -1);
        detailDialog.setLayout(detailDialog.renderer.getLayout(2));
        this.dialog = new ElasticScrollArea();
        // The scroll area lists accountManager.items, so any placeholder added above appears as
        // its only row.
        ElasticScrollArea.init(this.dialog, false, state.accountManager.items, detailDialog, handler);
        this.dialog.spacing = 1;
        this.dialog.scrollPosition = 0;
        View2.setBounds(this.dialog, scrollRect.x, scrollRect.y, scrollRect.width, scrollRect.height);
        Scene.addView(this, this.dialog, null);
        // Centres the layout on screen; for example, a screen width of 480 and a layout width of
        // 300 give left 90.
        int left = (this.screenWidth - this.canvas.width) / 2;
        int middle = (this.screenHeight - this.canvas.height) / 2;
        Transition transition = new Transition();
        // Fades in from 0 to 255; close runs the reverse, from 255 to 0.
        Transition.configure(transition, this, false, 6, 0, 255);
        View2.place(this, transition, left, middle, this.canvas.width, this.canvas.height);
    }

    @Override
    public final void onTouch(View2 view, Event event) {
        Scene.dispatchTouch(this, view, event);
    }

    @Override
    public final void onUpdate() {
        switch (this.canvas.getState()) {
            // Layout state 30 plays sound effect 0 and starts the closing transition.
            case 30:
                this.game.sound.playEffect(0);
                this.close();
                break;
            default:
                break;
        }
        Scene.updateChildren(this);
        Scene.updateEffects(this);
    }

    @Override
    public final void onTouchEnd(View2 view, Event event) {
        Scene.dispatchTouchEnd(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    public final void close() {
        Transition trans = new Transition();
        Transition.configure(trans, this, true, 6, 255, 0);
        // The parent runs the fade-out.
        this.parent.showTransition(this, trans);
    }
}
