/*
 * A Scene that hosts a vein list and one VillageForm detail child. render draws the map Layout at
 * the scene's screen position with tint and alpha mixed. update, in state 0, handles the close
 * click and keeps the list and detail areas fitted to map regions 2 and 3. refreshVein runs on
 * entering state 0 and again when DragonVeinPacketListener sees response 11207.
 * DragonVeinSelectListener sets selectedVein and calls rebuildVeinView, which replaces the detail
 * child when the selection changes.
 */
package brinetec.dragonvein;

import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Lists veins in veinList and shows a VillageForm for the selected one.
 */
public final class DragonVeinForm extends Scene {
    public Layout map;
    public Listener listener;
    public SnapScrollArea veinList;
    public Rect viewRect;
    public Rect listRect;
    public int maxHeight;
    public int frameCount;

    public Pet selectedVein;

    public VillageForm veinView;

    public Container uiRoot;

    /**
     * The container is created per instance and is cleared again in release.
     */
    public DragonVeinForm() {
        this.veinView = (VillageForm)super.unset;
        this.uiRoot = game.createContainer();
        super.name = new TextString("DragonVeinForm");
    }

    @Override
    public final Rect findChild(int id) {
        return null;
    }

    @Override
    public final View2 createWidget(TextString name, boolean visible) {
        return Scene.createWidgetOf(this, name, visible);
    }

    @Override
    public final void release() {
        // Clears the container first, then reports a null result to any listener before the Scene
        // teardown.
        this.uiRoot.clear();
        if(this.listener != null) {
            this.listener.onResult(null);
        }

        Scene.releaseOf(this);
    }

    @Override
    public final void render(Canvas2 canvas) {
        int color = Canvas2.mix(super.tint, super.alpha);
        this.map.x = (short)View2.screenX(this);
        this.map.y = (short)View2.screenY(this);
        this.map.alpha = color;
        this.map.draw(canvas);
        Scene.renderOf(this, canvas);
    }

    @Override
    public final void attachTo(Event event) {
        View2.attachEvent(this, event);
    }

    @Override
    public final void attachChild(View2 child, Event transition) {
        Scene.addChild(this, child, transition);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A queued state applies once here, so state 0's refreshVein runs on entering the state,
        // not on every tick.
        if(super.nextState != -1) {
            super.state = super.nextState;
            super.nextState = -1;
            switch(super.state) {
            case 0: {
                this.refreshVein();
                break;
            }
            }
        }

        switch(super.state) {
        case 0: {
            switch(this.map.pollClick()) {
            // Click id 63 closes the form: it plays sound 0 and asks the parent to detach this
            // form with a Transition configured on it.
            case 63: {
                game.sound.playEffect(0);
                Transition transition = new Transition();
                Transition.configure(transition, this, true, 6, 0xFF, 0);
                super.parent.detachChild(this, transition);
                break;
            }
            }

            if(this.veinList != null) {
                // The list is resized from region 2 on every tick, so a layout change is picked up
                // without rebuilding the list.
                Rect bounds = this.map.getBounds(2);
                View2.setBounds(this.veinList, this.listRect.x, this.listRect.y, bounds.width, bounds.height);
            }

            Rect listBounds = this.map.getBounds(2);
            // This only shrinks the list: its height is lowered when region 2 is shorter than
            // maxHeight, otherwise the size set above stands.
            if(listBounds.height < this.maxHeight) {
                this.veinList.height = listBounds.height;
            }

            // Once the form reports done, the detail view is no longer resized.
            if(View2.checkDone(this)) {
                break;
            }

            if(this.veinView == null) {
                break;
            }

            Rect viewBounds = this.map.getBounds(3);
            View2.setBounds(this.veinView, this.viewRect.x, this.viewRect.y, viewBounds.width, viewBounds.height);
            break;
        }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void detachChild(View2 child, Event transition) {
        Scene.removeChild(this, child, transition);
    }

    @Override
    public final boolean isDone() {
        return View2.checkDone(this);
    }

    public final void refreshVein() {
        // With nothing selected, the first data-source entry becomes the selection, and an empty
        // list leaves the form without a detail view. Otherwise the current view only rebuilds its
        // two slot panels, for example after an evolution response.
        if(this.selectedVein == null) {
            if(this.veinList.dataSource.size() > 0) {
                this.selectedVein = (Pet)this.veinList.dataSource.get(0);
                this.rebuildVeinView();
            }
        }
        else {
            this.veinView.ensureSlots();
        }
    }

    public final void rebuildVeinView() {
        boolean rebuild;
        VillageForm previous = this.veinView;
        // A rebuild happens only when there is no view or the view shows a different Pet;
        // selecting the same vein again keeps the existing view.
        if(this.veinView != null) {
            if(this.veinView.village != this.selectedVein) {
                Scene.removeChild(this, this.veinView, null);
                this.veinView = null;
                rebuild = true;
            }
            else {
                rebuild = false;
            }
        }
        else {
            rebuild = true;
        }

        if(!rebuild) {
            return;
        }

        this.veinView = null;
        if(this.selectedVein != null) {
            if(this.veinView == null) {
                // The new view gets the selection as its village before it is added, because its
                // first update reads village to pick the label image and build the slots.
                this.veinView = new VillageForm();
                VillageForm view = this.veinView;
                view.village = this.selectedVein;
                view.pendingCount = 0;
            }

            // The view is added with a Clip transition built from this form's width and map region
            // 3.
            Rect bounds = this.map.getBounds(3);
            int width = super.width;
            Clip clip = new Clip();
            Clip.configure(clip, this.veinView, false, 6, width, bounds.y, bounds.width, bounds.height, bounds.x, bounds.y, bounds.width, bounds.height);
            Scene.addChild(this, this.veinView, clip);
            // The view takes its layout in its first update, which comes before it is drawn.
            this.veinView.update();
        }
    }
}
