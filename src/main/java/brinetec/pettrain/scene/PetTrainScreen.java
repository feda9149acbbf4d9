/*
 * Hosts the pet-training UI inside a ContractScreen. bindSlot loads layout 34 into uiLayer and
 * adds this panel to the parent. It then builds a TrainingScene from page 6 of layout 34, loaded
 * again into the scene's own container, centers it in rect 3 of page 0, wires widget ids to the
 * scene's fields, shows extra rows by the player's level tier, and hands the pet over. setSource
 * later forwards a new pet to that scene. draw paints the page and then the children. update fades
 * the panel out before closing when it is not the parent's active mode. bindSlot must run before
 * getRect or draw.
 */
package brinetec.pettrain.scene;

import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.companion.Pet;
import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PetTrainScreen extends ContractPanel {
    public Layout scene;
    /**
     * Replaced by the real TrainingScene in bindSlot.
     */
    public TrainingScene subScreen = (TrainingScene) PetTrainScreen.nullElement;
    /**
     * Created with the panel and disposed in dispose; bindSlot loads the page layout into it.
     */
    public Container uiLayer = gameState.createContainer();
    /** The shared widget theme the training views draw with. */
    public Container theme;

    public PetTrainScreen() {
        this.theme = this.gameState.defaultTheme;
    }

    @Override
    public final Rect getRect(int index) {
        return this.scene.rectOf(index);
    }

    @Override
    public final View2 openView(TextString frameDesc, boolean defaultFrame) {
        return Scene.findView(this, frameDesc, defaultFrame);
    }

    @Override
    public final void dispose() {
        this.uiLayer.dispose();
        Scene.releaseView(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    /**
     * The training scene is re-entered so that it shows the new pet at once.
     */
    @Override
    public final void setSource(Pet source) {
        this.source = source;
        if (this.subScreen != null) {
            this.subScreen.enterTraining(source);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position and alpha are recomputed every frame so the page follows the panel's moves and
        // fades. The page is painted before the children, so the training scene draws over it.
        this.scene.x = (short) View2.screenX(this);
        this.scene.y = (short) View2.screenY(this);
        this.scene.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
        this.scene.paint(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void attach(View2 other, Event event) {
        Scene.addChild(this, other, event);
    }

    @Override
    public final void detach(View2 other, Event event) {
        Scene.removeChild(this, other, event);
    }

    @Override
    public final void update() {
        // Closing finishes right away below if an animation is running, if the panel is the active
        // mode, or if it has no parent screen.
        Scene.beginClose(this);
        if (!View2.checkAnimating(this)) {
            ContractScreen cs = (ContractScreen) this.parent;
            // Fade out first unless this panel is the screen's active mode
            if (cs != null && cs.activeMode != this) {
                Transition t = new Transition();
                Transition.setup(t, this, true, 6, 0xFF, 0);
                // Detaching through the transition takes the place of the immediate close;
                // returning here skips finishClose for this call.
                this.parent.detach(this, t);
                return;
            }
        }
        Scene.finishClose(this);
    }

    @Override
    public final boolean isAnimating() {
        return View2.checkAnimating(this);
    }

    @Override
    public final void bindSlot(ContractScreen parent, Pet target) {
        this.source = target;
        // Page 0 of layout 34 is the panel frame, and it is stretched to the panel's size.
        this.uiLayer.load(34, -1);
        this.scene = this.uiLayer.getLayout(34);
        this.scene.page = 0;
        this.scene.setBounds(0, 0, this.width, this.height);
        Scene.addChild(parent, this, null);
        this.initialized = true;
        // r and panelRect are one object, so the centering below edits this rect.
        Rect panelRect = this.scene.rectOf(3);
        this.subScreen = new TrainingScene();
        TrainingScene training = this.subScreen;
        Rect r = panelRect;
        training.container.load(34, -1);
        training.uiRoot = training.container.getLayout(34);
        training.uiRoot.page = 6;
        // Measured before centering, because the centering uses the sub-screen's own size.
        training.uiRoot.measure();
        // Center the measured sub-screen inside the panel slot
        r.x += (r.width - training.uiRoot.width) / 2;
        r.y += (r.height - training.uiRoot.height) / 2;
        // Example: a 400-wide slot at x 100 with a 300-wide sub-screen gives x 150 and width 300.
        r.width = training.uiRoot.width;
        r.height = training.uiRoot.height;
        Clip clip = new Clip();
        Clip.setup(clip, training, false, 6, training.width, r.y, r.width, r.height, r.x, r.y, r.width, r.height);
        Scene.addChild(this, training, clip);
        // These widget ids belong to page 6 of layout 34; a widget of another type at an id makes
        // its cast throw ClassCastException.
        training.trainAttackButton = (Button) training.uiRoot.getWidget(3);
        training.trainDefenseButton = (Button) training.uiRoot.getWidget(2);
        training.trainSpeedButton = (Button) training.uiRoot.getWidget(20);
        training.attackStageButton = (Button) training.uiRoot.getWidget(4);
        training.defenseStageButton = (Button) training.uiRoot.getWidget(11);
        training.speedStageButton = (Button) training.uiRoot.getWidget(13);
        training.staminaStageButton = (Button) training.uiRoot.getWidget(12);
        training.levelStageButton = (Button) training.uiRoot.getWidget(14);
        training.trainCancelButton = (Button) training.uiRoot.getWidget(25);
        training.attackTrainedButton = (Button) training.uiRoot.getWidget(31);
        training.defenseTrainedButton = (Button) training.uiRoot.getWidget(32);
        training.speedTrainedButton = (Button) training.uiRoot.getWidget(33);
        training.attackCostHeader = (Header) training.uiRoot.getWidget(15);
        training.defenseCostHeader = (Header) training.uiRoot.getWidget(16);
        training.speedCostHeader = (Header) training.uiRoot.getWidget(17);
        training.staminaCostHeader = (Header) training.uiRoot.getWidget(18);
        training.levelCostHeader = (Header) training.uiRoot.getWidget(19);
        training.upperCounter = (Counter) training.uiRoot.getWidget(1);
        training.lowerCounter = (Counter) training.uiRoot.getWidget(26);
        training.leftCounter = (Counter) training.uiRoot.getWidget(27);
        training.rightCounter = (Counter) training.uiRoot.getWidget(30);
        training.attackCostHeader.color = -1;
        training.defenseCostHeader.color = -1;
        training.speedCostHeader.color = -1;
        training.staminaCostHeader.color = -1;
        training.levelCostHeader.color = -1;
        // The speed, stamina and level rows start hidden along with their cost headers and
        // counters, which leaves only the attack and defense rows.
        training.speedStageButton.visible = false;
        training.staminaStageButton.visible = false;
        training.levelStageButton.visible = false;
        training.speedCostHeader.visible = false;
        training.staminaCostHeader.visible = false;
        training.levelCostHeader.visible = false;
        training.lowerCounter.visible = false;
        training.leftCounter.visible = false;
        training.rightCounter.visible = false;
        // Extra training rows are shown only when the player's level unlocks them
        int adLevel = training.gameState.playerData.attributes.get(12);
        // Attribute 12 of the player selects the tier entry. Counters 12, 13 and 14 each unlock
        // one row: speed with lowerCounter, stamina with leftCounter, and level with rightCounter.
        // Example: counters 1, 0, 0 show only the speed row.
        VipLevelInfo info = (VipLevelInfo) training.gameState.goldTradeState.levels.get(adLevel);
        boolean unlocked = info.counters.get(12) != 0;
        if (unlocked) {
            training.speedStageButton.visible = true;
            training.speedCostHeader.visible = true;
            training.lowerCounter.visible = true;
        }
        unlocked = info.counters.get(13) != 0;
        if (unlocked) {
            training.staminaStageButton.visible = true;
            training.staminaCostHeader.visible = true;
            training.leftCounter.visible = true;
        }
        unlocked = info.counters.get(14) != 0;
        if (unlocked) {
            training.levelStageButton.visible = true;
            training.levelCostHeader.visible = true;
            training.rightCounter.visible = true;
        }
        training.attackHeader = (Header) training.uiRoot.getWidget(5);
        training.defenseHeader = (Header) training.uiRoot.getWidget(6);
        training.speedHeader = (Header) training.uiRoot.getWidget(7);
        training.attackDeltaLabel = (Label) training.uiRoot.getWidget(8);
        training.defenseDeltaLabel = (Label) training.uiRoot.getWidget(9);
        training.speedDeltaLabel = (Label) training.uiRoot.getWidget(10);
        training.attackBarRect = training.uiRoot.rectOf(21);
        training.defenseBarRect = training.uiRoot.rectOf(23);
        training.speedBarRect = training.uiRoot.rectOf(22);
        // Called last, once every widget field has been assigned.
        training.enterTraining(target);
    }
}
