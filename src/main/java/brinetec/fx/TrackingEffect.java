/*
 * Shows two Board sprites together once both have loaded. The owner is faded according to how far
 * it sits from the centre of the anchor rectangle, and the partner copies the owner's resulting
 * alpha. After start, every update refreshes the selected pet's state through PetManager and
 * applies it to the partner. Rendering does nothing until start, and each sprite is drawn only
 * while active.
 */
package brinetec.fx;

import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.effects.FrameAnimation;
import brinetec.house.HouseScene;
import brinetec.pet3.PetManager;
import brinetec.graphics.Board;

public final class TrackingEffect extends FrameAnimation {
    public int cellX;
    /**
     * Set once, on the first update where both loaders report ready. It is never cleared here.
     */
    public boolean started;
    public int limit;
    public int centerX;
    public int count;
    public Rect anchor;
    public int margin;
    public Rect target;
    public Board owner;
    public Board partner;
    public HouseScene view;

    public TrackingEffect() {
        this.owner = null;
        this.partner = null;
        this.view = (HouseScene) TrackingEffect.nullElement;
    }

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        // The fade calculation below runs even before start, but nothing is drawn until started is
        // true.
        if (this.started) {
            PetManager.updateState(this.view.selectedPet);
            this.partner.applyState(this.view.selectedPet.state, this.view.selectedPet.stateParam);
        } else if (this.owner.loader.isReady() && this.partner.loader.isReady()) {
            this.started = true;
            this.owner.alpha = 10000;
            this.owner.alphaTarget = this.owner.alpha;
            this.owner.setState(2);
        }
        // Fade the owner by its distance from the anchor's centre; the partner follows that alpha
        int center = this.anchor.x + this.anchor.width / 2;
        int halfWidth = this.target.width / 2;
        // The distance is clamped to half the target's width, so positions beyond that edge all
        // give the same end value of the mapping.
        int fade = MathUtil.map(MathUtil.clamp(MathUtil.abs(this.owner.posX - center), 0, halfWidth), 0, 255, halfWidth, 0);
        this.owner.tint = Canvas2.mix(this.owner.tint, fade);
        // A zero fade deactivates the owner, so render neither advances nor paints it.
        if (fade == 0) {
            this.owner.active = false;
        } else {
            this.owner.active = true;
        }
        int alpha = Canvas2.alphaOf(this.owner.tint);
        this.partner.tint = Canvas2.mix(this.partner.tint, alpha);
        // Converts the owner's tint alpha into the partner's alpha scale. Alpha and alphaTarget
        // are set together so the partner takes the value at once.
        int partnerAlpha = MathUtil.map(alpha, 0, 2000, 255, 10000);
        this.partner.alpha = partnerAlpha;
        this.partner.alphaTarget = partnerAlpha;
    }

    @Override
    public final void render(Canvas2 canvas) {
        if (this.started) {
            if (this.owner.active) {
                // The owner's animation only advances on frames where it is drawn.
                this.owner.advance();
                this.owner.paintAt(canvas, 0, 0);
            }
            if (this.partner.active) {
                this.partner.paintAt(canvas, 0, 0);
            }
        }
    }
}
