/*
 * Full-screen panel that presents a pet. The constructor pushes a tile layer and creates the
 * widget host. open then loads layout 79, places a field view and a stats panel inside it and
 * fades the panel in. Each frame update checks for a press on widget 7 or 8 and starts a fade-out.
 * release frees the host, pops the tile layer and notifies the listener. layout stays null until
 * open runs, so open must come before draw or update.
 */
package brinetec.action3;

import brinetec.transition.Transition;
import brinetec.feeding.StatsPanel;
import brinetec.manor.FieldScene;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ScenePanel extends Scene {

    public Container host;
    public Layout layout;
    public Listener listener;
    /**
     * Pet passed to open, stored here.
     */
    public Pet level;

    public ScenePanel() {
        // The layer pushed here is popped in release; the two calls must stay paired or the tile
        // layer stack is left unbalanced.
        Game.tileLayer.push();
        this.host = Game.createContainer();
    }

    @Override
    public Rect getRect(int idx) {
        return null;
    }

    @Override
    public View2 findView(TextString s, boolean b) {
        return Scene.baseFindView(this, s, b);
    }

    @Override
    public void release() {
        this.host.release();
        Scene.baseRelease(this);
        Game.tileLayer.popLayer();
        // The listener is called last, after the host, the base scene and the tile layer are torn
        // down; it receives null.
        if (this.listener != null) {
            this.listener.onComplete(null);
        }
    }

    @Override
    public void draw(Canvas2 graphics) {
        // The layout is moved to the view's current position every frame, so moving or animating
        // the panel carries its widgets along.
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        // Combining the panel's alpha with its parent's lets the fade transitions reach the
        // layout.
        this.layout.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        this.layout.draw(graphics);
        Scene.baseDraw(this, graphics);
    }

    @Override
    public void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public void onChildPressed(View2 view, Event e) {
        Scene.baseOnChildPressed(this, view, e);
    }

    @Override
    public void update() {
        Scene.baseUpdate(this);
        // Widgets 7 and 8 both close the panel; any other id, or no press, leaves it open.
        switch (this.layout.getPressedId()) {
            case 7:
            case 8:
                // play the sound and fade the panel out
                Game.sound.playEffect(0);
                Transition transition = new Transition();
                // Alpha runs from 255 to 0, the reverse of the fade-in set up in open.
                Transition.setup(transition, this, true, 6, 255, 0);
                parent.pushTransition(this, transition);
                break;
            default:
                break;
        }
        Scene.afterUpdate(this);
    }

    @Override
    public void onChildReleased(View2 view, Event e) {
        Scene.baseOnChildReleased(this, view, e);
    }

    @Override
    public boolean isActive() {
        return View2.checkActive(this);
    }

    public void open(Pet pet, Listener listener) {
        this.level = pet;
        this.listener = listener;
        // The id passed to load must match the one passed to getLayout, or the layout will not be
        // the one just loaded.
        this.host.load(79, -1);
        this.layout = this.host.getLayout(79);
        this.layout.page = 4;
        this.layout.setBounds(0, 0, width, height);
        // field view placed in the area of widget 10
        Rect rect2 = this.layout.getRect(10);
        FieldScene fieldScene = new FieldScene();
        fieldScene.setup();
        fieldScene.setData(pet);
        Scene.addChild(this, fieldScene, null);
        View2.setBounds(fieldScene, rect2.x, rect2.y, rect2.width, rect2.height);
        // stats panel placed in the area of widget 17
        Rect statsRect = this.layout.getRect(17);
        StatsPanel stats = new StatsPanel();
        stats.fillStats(pet);
        Scene.addChild(this, stats, null);
        View2.setBounds(stats, statsRect.x, statsRect.y, statsRect.width, statsRect.height);
        // The cast needs widget 6 of layout 79 to be a Label; any other widget type throws
        // ClassCastException.
        Label label = (Label) this.layout.getWidget(6);
        label.image = Game.tileLayer.get(pet.item.id);
        label.image = Game.tileLayer.get(pet.item.tier);
        // fade the whole panel in
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        // The transition covers the whole panel, using its width and height.
        View2.attach(this, transition, 0, 0, width, height);
    }
}
