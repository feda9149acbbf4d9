/*
 * Runs the crop list screen: a root Layout with a lazily built, cached scrolling list of
 * CropStatusPanel rows. The constructor starts the shared board manager, and release shuts it down
 * after releasing the list, the ticker and the scene, then notifies exitListener. ensureLayer
 * builds the list once from game.cropItems, using one template tile and a CropListener. That
 * listener calls ensureLayer or pushCrop. onTick advances the layout, blocks input while widgets
 * are touched or the layout state is nonzero, and keeps the list sized to layout slot 9. pushCrop
 * starts a clip and hands it to the parent.
 */
package brinetec.crop;

import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.anim.Clip;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.util.ObjectList;

/**
 * Crop list scene.
 */
public final class CropView extends Scene {

    public Layout scene;

    public Container ticker;

    // Listener
    public Listener exitListener;
    public Listener cancelListener;

    // currently active sub-view
    public ElasticScrollArea activeLayer;

    // Cached list, created on first use
    public ElasticScrollArea cachedLayer;
    public SnapScrollArea input;

    public Rect bounds;
    public int minHeight;
    /** Set while the list is being opened from the manor menu. */
    public boolean pending;

    public CropView() {
        super();

        // Initialize shared board manager
        game.tileLayer.init();

        name = game.cropListFormName;
        ticker = game.createContainer();

    }

    @Override
    public Rect getHotspot(int index) {
        Rect bounds;
        // Indexes below 1000 address layout slots; 1000 and above address list rows, so 1003 means
        // row 3.
        if(index < 1000) {
            bounds = this.scene.getBounds(index);
        } else {
            int childIndex = index - 1000;
            // If the list holds fewer rows than asked for, the result is null rather than an
            // exception.
            if(childIndex < this.activeLayer.children.size()) {
                View2 child = (View2) this.activeLayer.children.get(childIndex);

                bounds = new Rect();
                bounds.x = View2.getHotspotX(child, 0);
                bounds.y = View2.getHotspotY(child, 0);
                // Width and height come from the row's originX and originY.
                bounds.width = child.originX;
                bounds.height = child.originY;
            } else {
                bounds = null;
            }
        }
        return bounds;
    }

    @Override
    public final View2 findComponent(TextString name, boolean deep) {
        return Scene.findComponent(this, name, deep);
    }

    @Override
    public final void release() {
        if(this.cachedLayer != null) {
            this.cachedLayer.release();
        }

        this.ticker.release();

        // The board manager is released only after the scene, so the tiles let go of their boards
        // first.
        Scene.release(this);

        // Release board manager resources
        game.tileLayer.release();

        // Notify exit listener
        if(this.exitListener != null) {
            // Called with null as the element; the listener gets no data, only the notice.
            this.exitListener.onEvent(null);
        }
    }

    @Override
    public void draw(Canvas2 context) {
        this.scene.x = (short) View2.getX(this);
        this.scene.y = (short) View2.getY(this);
        this.scene.size = Canvas2.sizeOf(this.clipWidth, this.clipHeight);

        // The layout is drawn before the scene's own children, so the list appears on top of it.
        this.scene.drawWith(context);

        Scene.drawWith(this, context);
    }

    @Override
    public final void setListener(Event listener) {
        View2.setListener(this, listener);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void onTick() {
        Scene.onTick(this);

        // Get scene state
        int state = this.scene.update();

        // If the layout has widgets under the touch, input is deactivated
        if(this.scene.getTouchedViews().size() > 0) {
            // Both branches block input for the rest of this tick, so list rows don't also react
            // to it.
            InputState.deactivate();

        // If scene is not in main state
        // we need to deactivate input as well
        } else if(state > 0) {
            InputState.deactivate();
        }

        switch(state){

            case 1:
                // Layout state 1 starts the same transition as a click.
                pushCrop();

                break;
        }

        this.scene.left = (short) this.originX;
        this.scene.top = (short) this.originY;

        Rect bounds = this.scene.getBounds(20);
        // When slot 20 is narrower than minHeight, the input area's originX is set to that width.
        if(bounds.width < this.minHeight) {
            input.originX = bounds.width;
        }

        // Sync viewport size with scene layer
        if(this.activeLayer != null){
            Rect rect = this.scene.getBounds(9);
            // The list keeps the stored bounds origin but takes slot 9's size each tick, following
            // layout changes.
            View2.setBounds(this.activeLayer, this.bounds.x, this.bounds.y, rect.width, rect.height);
        }


        // Update all children
        Scene.updateChildren(this);

        // Clicked
        if(InputState.isClicked()){
            // A click picked up this tick also starts the clip, after the children have been
            // updated.
            pushCrop();
        }
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    /**
     * Starts a clip transition for this scene.
     */
    public void pushCrop(){
        Clip clip = new Clip();

        int endX = ScreenMetrics.getLayoutHeight();

        // Only the vertical position changes: the clip runs from the current y to the layout
        // height, keeping x and size.
        Clip.setup(clip, this, true, 6,     this.x,  this.y,        this.originX,  this.originY,
                                            this.x, endX,           this.originX,  this.originY);

        parent.show(clip);
    }

    /**
     * Shows the crop list for input index 0, creating it on first use.
     */
    public void ensureLayer() {
        boolean focused = true;

        // Only selectedIndex 0 has a case; any other value leaves the active list untouched.
        switch(this.input.selectedIndex){
            case 0: {
                ElasticScrollArea status = this.cachedLayer;

                if(this.activeLayer != null) {
                    // Active is already the target - no need to recreate
                    if(this.activeLayer == status) {
                        // The cached list is already shown, so it is not added a second time.
                        focused = false;

                    // Active is different from target - remove it
                    } else {
                        // Another list was active, so it is detached before the cached one is
                        // attached.
                        Scene.removeChild(this, this.activeLayer, null);
                        this.activeLayer = null;
                        focused = true;
                    }
                }

                if(focused) {
                    // The list is built once and kept; later calls reuse it with its scroll
                    // position.
                    if(this.cachedLayer == null) {
                        ObjectList items = game.cropItems.items;
                        // Click handler
                        CropListener listener = new CropListener();
                        listener.bind(this, 1);

                        // Item template
                        CropStatusPanel wrapper = new CropStatusPanel();
                        // The template gets its own container, and its slot 21 layout becomes the
                        // row that copies are made from.
                        wrapper.overlay = wrapper.game.createContainer();
                        wrapper.overlay.setSlot(21, -1);
                        wrapper.bind(wrapper.overlay.getChild(21), 1);

                        // Create list with handler
                        this.cachedLayer = new ElasticScrollArea();
                        this.cachedLayer.fillViewport = false;
                        // Rows are made from the template and clicks go to the listener, which was
                        // bound with action 1.
                        ElasticScrollArea.init(this.cachedLayer, true, items, wrapper, listener);

                        this.cachedLayer.spacing = 6;
                        this.cachedLayer.scrollPosition = 0;
                    }

                    this.activeLayer = this.cachedLayer;

                    // Show the list
                    Scene.addChild(this, this.activeLayer, null);
                }
                break;
            }
        }
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }
}
