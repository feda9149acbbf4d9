/*
 * Full-screen scene for the village skill-slot screen. The first update loads layout 165 from the
 * container, shows page 2 and puts progress minus one into header 34. Each later update that is
 * not locked first applies any pending nextState and then runs the logic of the current state.
 * State 0 only asks for state 10. Entering state 10 rebuilds two ScrollGridViews: the list of
 * unplaced skills, and a row of five cells where each cell holds a placed skill, an open slot or a
 * slot locked by level. The constructor pushes a tile layer, and dispose pops it.
 */
package brinetec.villageui;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.scene6.Scene;
import brinetec.skill.RoleSkill;
import brinetec.skill.SkillText;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class VillageScene extends Scene {
    /**
     * The container is created in the constructor, loaded on the first update and disposed in
     * dispose.
     */
    public Container screen;
    /**
     * If set, the listener is called with null when the scene is disposed.
     */
    public Listener listener;
    /**
     * dialog is the five-slot row and pendingDialog is the list of unplaced skills; both are
     * replaced each time state 10 is entered.
     */
    public ScrollGridView dialog;
    public ScrollGridView pendingDialog;
    public boolean initialized;
    public Layout scene;

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final void update() {
        brinetec.view.Scene.preUpdate(this);
        // The first update only loads the screen and does not update children, so children first
        // update on the next frame.
        if (!this.initialized) {
            this.screen.load(165, -1);
            this.scene = this.screen.getLayout(165);
            this.scene.page = 2;
            this.scene.setBounds(0, 0, this.width, this.height);
            ((Header) this.scene.getWidget(34)).setText(TextString.ofInt(this.game.progress.value - 1), '0');
            this.initialized = true;
        } else {
            // While the scene is locked, no state change or click is handled, but children are
            // still updated below.
            if (!View2.checkLocked(this)) {
                // A nextState of -1 means nothing is pending; a pending value is applied once and
                // then cleared.
                if (this.nextState != -1) {
                    this.state = this.nextState;
                    this.nextState = -1;
                    switch (this.state) {
                        case 0: {
                            this.scene.page = 0;
                            break;
                        }
                        case 10: {
                            this.scene.page = 2;
                            // The old list is removed before the new one is built, so only one
                            // unplaced list is ever attached.
                            if (this.pendingDialog != null) {
                                brinetec.view.Scene.removeChild(this, this.pendingDialog, null);
                                this.pendingDialog = null;
                            }
                            // list of skills not yet placed in a slot
                            Rect rect = this.scene.getBounds(24);
                            ObjectList arrayList = this.game.roleSkill.getSkillList();
                            // Going from the end keeps removeAt from skipping entries: removing
                            // position 2 shifts position 3 down, and that position has already
                            // been checked.
                            int i = arrayList.size() - 1;
                            while (i >= 0) {
                                // A skill with an index above zero sits in a slot and is shown in
                                // the row instead.
                                if (((RoleSkill) arrayList.get(i)).index > 0) {
                                    arrayList.removeAt(i);
                                }
                                i--;
                            }
                            // Taps on the list use code 19 (view the skill) and releases use code
                            // 21 (drop it into a slot).
                            VillageActionHandler villageActionHandler = new VillageActionHandler();
                            villageActionHandler.configure(this, 19);
                            VillageActionHandler villageActionHandler2 = new VillageActionHandler();
                            villageActionHandler2.configure(this, 21);
                            // One SkillSlotPanel, bound to a freshly loaded layout 165, is passed
                            // to the grid together with the list.
                            SkillSlotPanel skillSlotPanel = new SkillSlotPanel();
                            skillSlotPanel.sprite = skillSlotPanel.game.createContainer();
                            skillSlotPanel.sprite.load(165, -1);
                            skillSlotPanel.bind(skillSlotPanel.sprite.getLayout(165));
                            this.pendingDialog = new ScrollGridView();
                            this.pendingDialog.paddingY = 0;
                            this.pendingDialog.paddingX = 0;
                            ScrollGridView.bind(this.pendingDialog, true, arrayList, skillSlotPanel, villageActionHandler);
                            ScrollGridView.setBounds(this.pendingDialog, rect.x, rect.y, rect.width, rect.height);
                            this.pendingDialog.releaseListener = villageActionHandler2;
                            brinetec.view.Scene.addChild(this, this.pendingDialog, null);
                            if (this.dialog != null) {
                                brinetec.view.Scene.removeChild(this, this.dialog, null);
                                this.dialog = null;
                            }
                            // five slots: placed skill, free slot or slot locked by level
                            rect = this.scene.getBounds(2);
                            arrayList = new ObjectList();
                            int i2 = 0;
                            // Each of the five slots looks for the first skill whose one-based
                            // index matches it; a match is added and marked as placed.
                            while (i2 < 5) {
                                int skillCount = this.game.roleSkill.roleSkills.size();
                                int k = 0;
                                boolean z = false;
                                while (k < skillCount) {
                                    RoleSkill roleSkill = (RoleSkill) this.game.roleSkill.roleSkills.getAt(k);
                                    if (roleSkill.index - 1 == i2) {
                                        arrayList.add(roleSkill);
                                        // extra is written on the shared skill object, and
                                        // UnitSlotPanel and VillageActionHandler read it from
                                        // there.
                                        roleSkill.extra = 1;
                                        z = true;
                                        break;
                                    }
                                    k++;
                                }
                                if (!z) {
                                    RoleSkill roleSkill2 = new RoleSkill();
                                    // rigLevels is keyed by the one-based slot number as text. For
                                    // example, if slot 3 needs level 20 and the player is level
                                    // 15, the cell gets code 3 and index 3 so that UnitSlotPanel
                                    // can show the required level; at level 20 or above it gets
                                    // code 2.
                                    z = this.game.getLevel() >= ((IntValue) this.game.roleSkill.rigLevels.get(TextString.ofInt(i2 + 1))).value;
                                    if (z) {
                                        roleSkill2.extra = 2;
                                    } else {
                                        roleSkill2.extra = 3;
                                        roleSkill2.index = i2 + 1;
                                    }
                                    arrayList.add(roleSkill2);
                                }
                                i2++;
                            }
                            // Taps on the row use code 20 and releases use code 22.
                            villageActionHandler2 = new VillageActionHandler();
                            villageActionHandler2.configure(this, 20);
                            villageActionHandler = new VillageActionHandler();
                            villageActionHandler.configure(this, 22);
                            UnitSlotPanel unitSlotPanel = new UnitSlotPanel();
                            unitSlotPanel.sprite = unitSlotPanel.game.createContainer();
                            unitSlotPanel.sprite.load(165, -1);
                            unitSlotPanel.bind(unitSlotPanel.sprite.getLayout(165));
                            this.dialog = new ScrollGridView();
                            // Only paddingX is cleared for the row; paddingY keeps its default.
                            this.dialog.paddingX = 0;
                            ScrollGridView.bind(this.dialog, true, arrayList, unitSlotPanel, villageActionHandler2);
                            ScrollGridView.setBounds(this.dialog, rect.x, rect.y, rect.width, rect.height);
                            this.dialog.releaseListener = villageActionHandler;
                            brinetec.view.Scene.addChild(this, this.dialog, null);
                            // With the list named rootKey, UnitSlotPanel.drawDragged leaves y
                            // untouched, so a dragged slot moves only sideways along the row.
                            this.dialog.name = this.game.roleSkill.rootKey;
                            break;
                        }
                        default:
                            break;
                    }
                }
                // State logic runs on every unlocked update: state 0 moves on to 10 at once, and
                // state 10 opens dialog scene 59 when widget 15 is clicked.
                switch (this.state) {
                    case 0: {
                        this.nextState = 10;
                        break;
                    }
                    case 10: {
                        switch (this.scene.getClickedId()) {
                            case 15: {
                                this.game.dialogLayer.createScene(59, 1, true);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Children are updated on every frame after the first, even while the scene is locked.
            brinetec.view.Scene.updateChildren(this);
        }
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        brinetec.view.Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isLocked() {
        return View2.checkLocked(this);
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final Rect getArea(int n) {
        // Areas come straight from the loaded layout, so this needs the first update to have run.
        return this.scene.getBounds(n);
    }

    @Override
    public final void setTexture(Element element) {
    }

    @Override
    public final boolean hasHelp() {
        return true;
    }

    @Override
    public final void showHelp() {
        // Help shows the common title with the text for id 958184.
        TextString title = this.game.texts.common.titleText;
        TextString text = SkillText.getSkillName(958184);
        new DialogWindow().show(title, text, 6, null);
    }

    @Override
    public final int getLayerId() {
        return 4;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        brinetec.view.Scene.addChild(this, view, event);
    }

    @Override
    public final View2 findChild(TextString text, boolean b) {
        // Unlike the panels, this scene answers no child lookups.
        return null;
    }

    @Override
    public final boolean isCached() {
        return true;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is drawn first and the children after it, so both lists appear on top of the
        // screen.
        this.scene.x = (short) View2.getLeft(this);
        this.scene.y = (short) View2.getTop(this);
        this.scene.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
        this.scene.draw(canvas);
        brinetec.view.Scene.drawChildren(this, canvas);
    }

    @Override
    public final void dispose() {
        // The listener is told with null, the container and the children are disposed, and the
        // tile layer pushed in the constructor is popped.
        if (this.listener != null) {
            this.listener.onAction(null);
        }
        this.screen.dispose();
        brinetec.view.Scene.disposeChildren(this);
        this.game.tileLayer.popLayer();
    }

    public VillageScene() {
        GameState2 gameState = GameState2.getInstance();
        // The pushed layer is popped in dispose, so every constructed scene needs to be disposed
        // to keep the pushes and pops paired.
        gameState.tileLayer.pushLayer();
        this.screen = gameState.createContainer();
    }
}
