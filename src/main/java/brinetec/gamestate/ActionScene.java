/*
 * Plays a layout animation chosen by stage and then hands off to a dialog scene. The first update
 * stops sound, pushes a tile layer and loads one layout into a new container, chosen by
 * game.stageId. release later frees that container and pops the layer. State 0 shows the page at
 * index and, once more than 30 updates have passed, either advances to the next page or moves to
 * state 1. State 1 opens a dialog scene chosen by stage, and stages with no case skip straight to
 * it and draw nothing.
 */
package brinetec.gamestate;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ActionScene extends brinetec.scene6.Scene {

    /**
     * startIndex and endIndex bound the pages shown; every stage case sets both to 0, so only page
     * 0 appears before the hand-off.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Page currently shown; state 0 copies it into sprite.page each time it is entered.
     */
    public int index;
    public Layout sprite;
    public Container renderer;

    /**
     * Updates since the last state change; reset to 0 whenever a queued state is applied.
     */
    public int tick;
    /**
     * Set by the first update so the setup block runs exactly once.
     */
    public boolean started = false;

    /**
     * True only when stageId matched a case and a layout was loaded; sprite stays null otherwise,
     * so draw and setBounds must check it.
     */
    public boolean active = false;

    public Rect getRect(int id) {
        return null;
    }

    public View2 getView(TextString name, boolean create) {
        return Scene.find(this, name, create);
    }

    /**
     * renderer is only assigned by the first update(). This pops the pak layer that update()
     * pushed.
     */
    public void release() {
        renderer.release();
        Scene.releaseAll(this);
        game.tileLayer.popLayer();
    }

    public void receive(Element element) {
    }

    public void draw(Canvas2 canvas) {

        // Nothing is drawn before the first update or for stages without a layout.
        if (started && active)
            sprite.draw(canvas);
    }

    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    public void viewPressed(View2 view, Event event) {
        Scene.pressed(this, view, event);
    }

    public void update() {

        // The first update stops sound, pushes a pak layer and loads the layout before any state
        // logic runs.
        if (!started) {
            SoundPlayer.stopSound();
            started = true;
            game.tileLayer.pushLayer();

            // Each stage has its own animation layout
            renderer = game.createContainer();
            switch (game.stageId) {
                case 4:
                    renderer.load(125, -1);
                    sprite = renderer.getLayout(125);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 7:
                    renderer.load(122, -1);
                    sprite = renderer.getLayout(122);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 8:
                case 9:
                case 27:
                    renderer.load(124, -1);
                    sprite = renderer.getLayout(124);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 19:
                    renderer.load(121, -1);
                    sprite = renderer.getLayout(121);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 21:
                    renderer.load(123, -1);
                    sprite = renderer.getLayout(123);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 22:
                    renderer.load(120, -1);
                    sprite = renderer.getLayout(120);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 24:
                    renderer.load(126, -1);
                    sprite = renderer.getLayout(126);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 25:
                    renderer.load(127, -1);
                    sprite = renderer.getLayout(127);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 28:
                case 29:
                    renderer.load(128, -1);
                    sprite = renderer.getLayout(128);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 30:
                    renderer.load(131, -1);
                    sprite = renderer.getLayout(131);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 31:
                    renderer.load(129, -1);
                    sprite = renderer.getLayout(129);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                case 32:
                    renderer.load(130, -1);
                    sprite = renderer.getLayout(130);
                    startIndex = 0;
                    endIndex = 0;
                    active = true;
                    break;
                // An unmatched stage loads no layout, leaves active false and queues state 1
                // directly.
                default:
                    nextState = 1;
                    break;
            }
            index = startIndex;
            // Bounds are set only when a layout exists, because sprite is null for unmatched
            // stages.
            if (active)
                sprite.setBounds(0, 0, width, height);
        }

        // A queued state is applied once: tick restarts at 0 and its entry action below runs on
        // this same update.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            tick = 0;

            switch (state) {
                case 0:
                    // Showing index here means each advance re-enters state 0 and displays the
                    // next page.
                    sprite.page = (short) index;
                    break;

                case 1:
                    // Stage 7 opens dialog scene 19; every other stage, including unmatched ones,
                    // opens scene 1.
                    switch (game.stageId) {
                        case 7:
                            game.dialogLayer.createScene(19, 1, true);
                            break;
                        default:
                            game.dialogLayer.createScene(1, 1, true);
                            break;
                    }
                    break;
            }
        }

        switch (state) {
            case 0:
                // Entry sets tick to 0 and each update ends with tick++, so tick > 30 first holds
                // on the 32nd update in this state, and the queued change applies on the update
                // after that. With startIndex and endIndex both 0, the first check goes straight
                // to state 1.
                if (tick > 30) {
                    if (index < endIndex) {
                        index++;
                        nextState = 0;
                    } else {
                        nextState = 1;
                    }
                }
                break;
        }

        // Counted after the checks, so the entering update sees tick 0.
        tick++;
    }

    public void viewReleased(View2 view, Event event) {
        Scene.released(this, view, event);

    }

    public boolean hasActiveView() {
        return View2.hasActive(this);
    }

    public Element getResult() {
        return null;
    }

    public boolean isPopup() {
        return false;
    }

    public boolean isOverlay() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public void onResume() {

    }

    public int getTargetId() {
        return -1;
    }

    public boolean blocksInput() {
        return false;
    }

}
