/*
 * Base panel that ContractScreen shows beside its pet strip. It draws nothing itself and passes
 * rendering, events, entering and leaving to the shared Scene and View2 helpers.
 * ContractScreen.switchMode sets pageIndex and calls bindSlot, and each later selection reaches
 * the panel through setSource.
 */
package brinetec.contract;

import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public class ContractPanel extends Scene {
    /**
     * Pet the panel shows. It starts as the shared null element until setSource stores one.
     */
    public Pet source = (Pet) ContractPanel.nullElement;
    /**
     * Mode number this panel was made for; a value of 6 makes ContractScreen pulse its contract
     * button.
     */
    public int pageIndex;

    @Override
    public boolean isActive8() {
        return View2.isActive8(this);
    }

    /** A panel draws what its paint draws; this one has nothing of its own. */
    @Override
    public void onDraw(Canvas2 canvas2D) {
    }

    @Override
    public Rect pageAt(int x) {
        return null;
    }

    @Override
    public View2 render(TextString str, boolean flag) {
        return Scene.render(this, str, flag);
    }

    @Override
    public void attach(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public void enter(View2 view, Event event) {
        Scene.enter(this, view, event);
    }

    @Override
    public void tick() {
    }

    @Override
    public void leave(View2 view, Event event) {
        Scene.leave(this, view, event);
    }

    @Override
    public void refresh() {
    }

    public void setSource(Pet pet) {
        this.source = pet;
    }

    public void bindSlot(ContractScreen scene, Pet pet) {
    }
}
