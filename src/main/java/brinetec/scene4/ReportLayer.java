/*
 * Modal layer that presents a battle report. It holds a tile layer and a stage for its lifetime
 * and polls its layout for two buttons. Either button fades the layer out, closes it through its
 * parent, then fires onCancel or onAccept. dispose releases the stage, pops the tile layer and
 * fires onClose. ReportPanel builds and opens it.
 */
package brinetec.scene4;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ReportLayer extends Scene {
    public Listener onCancel;
    public Listener onAccept;
    public Listener onClose;
    public Container stage;
    public Layout layout;
    public ReportPanel panel;

    public ReportLayer() {
        // The layer pushed here is popped in dispose, so every instance must be disposed to keep
        // the tile layer stack balanced.
        Game.tileLayer.pushLayer();
        stage = Game.createContainer();
    }

    private void openReport() {
        Transition transition = new Transition();
        // The fade runs alpha from 255 down to 0 over the same length as ReportPanel's fade-in
        // before the parent closes this layer.
        Transition.init(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    @Override
    public Rect getCell(int cellIndex) {
        return null;
    }

    @Override
    public View2 createLayer(TextString label, boolean immediate) {

        return Scene.createLayer(this, label, immediate);
    }

    @Override
    public void dispose() {
        stage.release();
        Scene.dispose(this);
        Game.tileLayer.popLayer();
        // onClose fires after the stage and layer are released.
        if (onClose != null) {
            onClose.fire(null);
        }
    }

    @Override
    public void draw(Canvas2 canvas) {
        int color = Canvas2.tint(alpha, parentAlpha);
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.alpha = color;
        layout.draw(canvas);
        Scene.layout(this, canvas);
    }

    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public void onEvent(View2 layer, Event event) {
        Scene.onEvent(this, layer, event);
    }

    @Override
    public void update() {
        Scene.beginUpdate(this);
        // Button 9 fires onCancel and button 14 fires onAccept, each after the close starts. Other
        // ids are ignored.
        switch (layout.pollClick()) {
            case 9:
                openReport();
                if (onCancel != null) {
                    onCancel.fire(null);
                }
                break;
            case 14:
                openReport();
                if (onAccept != null) {
                    onAccept.fire(null);
                }
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public void postEvent(View2 receiver, Event event) {
        Scene.postEvent(this, receiver, event);
    }

    @Override
    public boolean isPaused() {
        return View2.isPaused(this);
    }
}
