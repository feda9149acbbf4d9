/*
 * Runs a two-phase step as a state machine driven by update. In phase 0 it shows a LoadingScene
 * parsed from the template text and waits until that scene reaches state 8. In phase 1 it
 * highlights the first rectangle in the list and drops it on each click until the list is empty
 * and the event is finished. A phase change is requested through nextState and applied at the
 * start of the next update, where the new phase's entry work runs once. setup must run before the
 * first update, and draw outlines the current rectangle.
 */
package brinetec.action;

import brinetec.config.GameState2;
import brinetec.story.LoadingScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;

public final class StepTask extends Event {
    /**
     * Current phase: 0 while the LoadingScene runs, 1 while rectangles are highlighted.
     */
    public int state;
    /**
     * Pending phase, with -1 meaning none; it starts at Java's default 0, so the first update
     * enters phase 0.
     */
    public int nextState;
    public LoadingScene step;
    public Rect sprite;

    public ObjectList items = null;
    public TextString text;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        // Entry work runs once per transition, before the per-frame work below in the same update.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 0:
                    // Without text, phase 0 is skipped; the return puts off entering phase 1 until
                    // the next update.
                    if (this.text == null) {
                        this.nextState = 1;
                        return;
                    }
                    this.step = new LoadingScene();
                    this.step.parseTemplate(this.text, null);
                    break;
                case 1:
                    // A null or empty list ends the event, and from then on update returns at
                    // once.
                    if (this.items == null) {
                        this.finished = true;
                        return;
                    }
                    if (this.items.size() == 0) {
                        this.finished = true;
                        return;
                    }
                    // Entering phase 1 again after each click picks up the new head of the list.
                    this.sprite = (Rect) this.items.get(0);
                    break;
            }
        }
        switch (this.state) {
            case 0:
                // Stays in phase 0 until the scene reaches state 8.
                if (this.step.state == 8) {
                    this.nextState = 1;
                    return;
                }
                break;
            case 1:
                // The highlighted rectangle is passed to setScreenInfo again on every frame while
                // in phase 1.
                GameState2.getInstance().setScreenInfo(this.sprite, 0, null);
                if (InputState.isClicked()) {
                    // Dropping the head and re-entering phase 1 moves on: with three rectangles,
                    // three clicks use them up, and the next entry sees size 0 and finishes.
                    this.items.removeAt(0);
                    this.nextState = 1;
                    return;
                }
                break;
        }
    }

    /**
     * Sets the template text, with its placeholder filled in, and the areas
     * to highlight one after another.
     *
     * @param text Template text
     * @param items Areas to highlight
     */
    public final void setup(TextString text, ObjectList items) {
        GameState2 gs = GameState2.getInstance();
        // The replacement text is built from the integer 527.
        TextString yellowStr = TextString.ofInt(527);

        this.text = text;

        if (text != null) {
            // Every occurrence of placeholder0 is replaced; a null text stays null, so update
            // skips phase 0.
            this.text = text.replaceAll(gs.placeholder0, yellowStr);
        }
        this.items = items;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // Nothing is drawn until phase 1 has picked a rectangle.
        if (this.sprite != null) {
            GameState2.getInstance().missionState.drawHighlight(graphics, this.sprite.x, this.sprite.y, this.sprite.width, this.sprite.height, -1);
        }
    }
}
