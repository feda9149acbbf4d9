/*
 * Shows an ElasticScrollArea built from a list model next to a given view rectangle, framed by
 * layout 49 of its container. open loads the layout, sizes the scene from the source tile and the
 * dialog's height, picks the side of the view that fits on screen, and fades the scene in. Each
 * update keeps the frame sized to the scene, places the dialog in content rect 9, deactivates
 * input that hits the frame, and closes the scene on a press outside it. The constructor pushes a
 * tile layer that release pops.
 */
package brinetec.scene2;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class GameScene extends Scene {
    public ObjectList model;
    public Container stage;
    public Layout backLayer;
    public Layout frontLayer;
    public ElasticScrollArea dialog;
    public Listener popup;
    public Listener overlay;
    public Tile dataSource;
    public boolean active;
    public Rect pageInfo;

    public GameScene() {
        this.model = null;
        game.tileLayer.pushLayer();
        style = game.popupStyle;
        this.stage = game.createContainer();
    }

    @Override
    public final Rect getLayout(int code) {
        Rect rect;
        // Codes below 1000 read back-layer rects. Code 1002 gives the absolute rect of the
        // dialog's third child, and an index past the last child gives null.
        if (code < 1000) {
            rect = this.backLayer.getRect(code);
        } else {
            // codes from 1000 on address the items of the dialog
            int index = code - 1000;
            if (index < this.dialog.children.size()) {
                View2 item = (View2) this.dialog.children.get(index);
                rect = new Rect();
                rect.x = View2.absoluteX(item, 0);
                rect.y = View2.absoluteY(item, 0);
                rect.width = item.width;
                rect.height = item.height;
            } else {
                rect = null;
            }
        }
        return rect;
    }

    @Override
    public final View2 createNode(TextString tag, boolean infinite) {
        return Scene.createNodeImpl(this, tag, infinite);
    }

    @Override
    public final void release() {
        this.stage.dispose();
        Scene.releaseImpl(this);
        game.tileLayer.popLayer();
        // open sets popup to null, so this call only happens if the field is assigned after open.
        if (this.popup != null) {
            this.popup.onEvent(null);
        }
    }

    @Override
    public final void draw(Canvas2 graphics) {
        int alpha = Canvas2.mixAlpha(this.alpha, parentAlpha);
        // backLayer follows the scene's screen position, while frontLayer keeps the position set
        // in open. Both layers get the same mixed alpha.
        this.backLayer.x = (short) View2.screenX(this);
        this.backLayer.y = (short) View2.screenY(this);
        this.backLayer.alpha = alpha;
        this.backLayer.render(graphics);
        this.frontLayer.alpha = alpha;
        this.frontLayer.render(graphics);
        Scene.drawImpl(this, graphics);
    }

    @Override
    public final void onTouch(Event event) {
        View2.touchImpl(this, event);
    }

    @Override
    public final void onChildTouch(View2 child, Event event) {
        Scene.childTouchImpl(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Input counts as handled when the back layer reports a click id above zero or any touch,
        // and handled input leads to InputState.deactivate.
        int clickedId = this.backLayer.getClickedId();
        boolean handled;
        if (clickedId <= 0) {
            handled = false;
        } else {
            handled = true;
        }

        if (!handled && this.backLayer.getTouches().size() <= 0) {
            handled = false;
        } else {
            handled = true;
        }

        if (handled) {
            InputState.deactivate();
        }

        short x = (short) View2.screenX(this);
        short y = (short) View2.screenY(this);
        // a press outside the scene's bounds
        if (InputState.isPressed(134217728) && !InputState.isInside(x, y, width, height)) {
            this.showPopup();
        }

        // The back layer is resized before rect 9 is read. The dialog therefore takes the current
        // content size but keeps the position saved in pageInfo during open.
        this.backLayer.width = (short) width;
        this.backLayer.height = (short) height;
        Rect contentRect = this.backLayer.getRect(9);
        View2.setBounds(this.dialog, this.pageInfo.x, this.pageInfo.y, contentRect.width, contentRect.height);
        Scene.endUpdate(this);
    }

    @Override
    public final void onChildRelease(View2 child, Event event) {
        Scene.childReleaseImpl(this, child, event);
    }

    @Override
    public final boolean isFinished() {
        return View2.isFinishedImpl(this);
    }

    /**
     * Must run before the first update or draw, because it creates backLayer, frontLayer, pageInfo
     * and dialog, which those methods read.
     */
    public final void open(ObjectList model, int viewX, int viewY, int viewWidth, int viewHeight, Tile sourceWindow, Listener listener) {
        this.model = model;
        this.dataSource = sourceWindow;
        this.popup = null;
        this.overlay = listener;
        this.active = true;
        this.stage.load(49, -1);
        this.backLayer = this.stage.layoutAt(49);
        this.backLayer.page = 0;
        this.backLayer.refresh();
        this.pageInfo = this.backLayer.getRect(9);
        // The width swaps the content rect's width for the source tile's: tile 300, layer 340 and
        // rect width 280 give 360.
        width = sourceWindow.width + this.backLayer.width - this.pageInfo.width;
        height = ScreenMetrics.getHeight() - 20;
        // The dialog is built only on the first open, and later calls reuse the one built with the
        // first model and source.
        if (this.dialog == null) {
            SceneListener dialogListener = new SceneListener();
            dialogListener.owner = this;
            dialogListener.mode = 1;
            this.dialog = new ElasticScrollArea();
            ElasticScrollArea.init(this.dialog, false, this.model, this.dataSource, dialogListener);
            this.dialog.layoutMode = 2;
            this.dialog.scrollOffset = 0;
            this.dialog.layout();
        }
        Scene.childTouchImpl(this, this.dialog, null);
        int maxHeight;
        // The height is capped to the dialog plus the frame margin. Dialog 500, layer 200 and
        // content 150 give 550, and a dialog that fits gives the layer's own height.
        if (this.dialog.height <= this.pageInfo.height) {
            maxHeight = this.backLayer.height;
        } else {
            maxHeight = this.dialog.height + this.backLayer.height - this.pageInfo.height;
        }
        if (height > maxHeight) {
            height = maxHeight;
        }
        this.frontLayer = this.backLayer.createLinked();
        // place the scene right of the view if it fits on screen, else left of it
        int x;
        // With screen 800, view at 100 with width 200, scene width 360 and front width 20, the 500
        // free pixels exceed 380, so page 1 is used and x is 320. In both branches the front layer
        // sits on the scene edge facing the view, one front width away from it.
        if (ScreenMetrics.getWidth() - (viewX + viewWidth) > width + this.frontLayer.width) {
            this.frontLayer.page = 1;
            this.frontLayer.refresh();
            x = viewX + viewWidth + this.frontLayer.width;
            this.frontLayer.x = (short) x;
        } else {
            this.frontLayer.page = 2;
            this.frontLayer.refresh();
            x = viewX - width - this.frontLayer.width;
            this.frontLayer.x = (short) (width + x - this.frontLayer.width);
        }
        this.frontLayer.y = (short) ((viewHeight - this.frontLayer.height) / 2 + viewY);
        // The scene is centred on the view and kept 10 pixels from the top and bottom. View at 400
        // with height 100, scene 300 and screen 480 give a centre of 300, clamped to 170.
        int centeredY = viewY + (viewHeight - height) / 2;
        int y;
        if (centeredY < 10) {
            y = 10;
        } else {
            int maxY = ScreenMetrics.getHeight() - (height + 10);
            y = centeredY > maxY ? maxY : centeredY;
        }
        Transition transition = new Transition();
        // Runs from 0 to 255, the reverse of the transition in showPopup.
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.showAnimated(this, transition, x, y, width, height);
    }

    /**
     * Closes this scene through its parent with a transition from 255 to 0. It is called by update
     * on an outside press and by SceneListener on dialog events.
     */
    public final void showPopup() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }
}
