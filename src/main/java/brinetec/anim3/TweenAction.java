/*
 * Moves a board made for a pet's item from (startA, startB) to (endA, endB), and scales it from
 * startC to endC, over steps frames, after waiting for its image to load. init sets every value,
 * fixes steps at 10 and runs the first update at once. One frame before finishing, the action
 * passes path to parent.onMessage. step counts up even while the image is still loading.
 */
package brinetec.anim3;

import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class TweenAction extends Event {
    public Board target = null;
    public int startA;
    public int steps;
    public int step;
    public int startB;
    public int startC;
    public boolean active;
    public int endC;
    public int endB;
    public int endA;
    public Listener parent;
    public Pet path;

    public TweenAction() {
    }

    @Override
    public final void onUpdate() {
        if (!this.finished) {
            InputState.deactivate();
            if (this.active) {
                int x = MathUtil.interpolate(this.step, 0, this.startA, this.steps, this.endA);
                int y = MathUtil.interpolate(this.step, 0, this.startB, this.steps, this.endB);
                int alpha = MathUtil.interpolate(this.step, 0, this.startC, this.steps, this.endC);
                if (this.active) {
                    this.target.moveTo(x, y);
                    this.target.scaleX = alpha;
                    this.target.scaleY = this.target.scaleX;
                }
            } else if (this.target.image.isLoaded()) {
                this.active = true;
            }

            // With steps 10, the message is sent on the update at step 9 and the action finishes
            // at step 10; because the branches exclude each other, the message is sent once.
            int last = this.steps - 1;
            if (this.step == this.steps) {
                this.finished = true;
            } else if (this.step == last) {
                this.parent.onMessage(this.path);
            }

            this.step++;
        }
    }

    @Override
    public final void onDraw(Canvas2 g) {
        if (this.active) {
            this.target.draw(g, 0, 0);
        }
    }

    public final void init(Listener parentListener, Pet pet, int ax, int ay, int bx, int by, int av, int bv) {
        this.parent = parentListener;
        this.path = pet;
        this.startA = ax;
        this.startB = ay;
        this.endA = bx;
        this.endB = by;
        this.startC = av;
        this.endC = bv;
        // The board is created from the tile layer by pet.item.id, so pet and its item must be
        // non-null.
        this.target = GameState2.getInstance().tileLayer.createBoard(pet.item.id, null);
        this.steps = 10;
        this.step = 0;
        // Running onUpdate here uses up step 0 inside init, so the first frame driven from outside
        // starts at step 1.
        onUpdate();
    }
}
