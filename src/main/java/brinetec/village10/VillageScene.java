/*
 * Detail popup for one GemItem. The constructor pushes a tile layer and creates the container that
 * setup loads; dispose pops and releases them. setup shows page 24 of layout 48, lists the gem's
 * stat changes in a scroll area of PanelScene tiles, shows the gem in a slot widget, fills in the
 * total exp, and fades in. Button 42 closes the popup. Button 52 calls onClose and then closes.
 * Button 0x35 calls onConfirm through dismiss and then closes, after a confirmation dialog when
 * the gem's quality is 4 or more.
 */
package brinetec.village10;

import brinetec.scodescreen.CardScreen;
import brinetec.config.TextTable;
import brinetec.gemfusion.GemSlotWidget;
import brinetec.gem2.GemItem;
import brinetec.slot.NameLookup;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends Scene {
    /**
     * The gem's stat changes; the scroll area is bound to this list, which setup clears and
     * refills.
     */
    public ObjectList pathFinder = null;
    public Layout scene;
    public Listener onBack;
    /**
     * A null onClose or onConfirm hides its button in setup.
     */
    public Listener onClose;
    public Listener onConfirm;
    public GemItem gem;
    public Container stage;

    public VillageScene() {
        backdrop = game.popupBackdrop;
        game.tileLayer.pushLayer();
        stage = game.createContainer();
        pathFinder = new ObjectList();
        // The gem guide waits on this form by name.
        name = game.findGemInfoFormName;
    }

    /**
     * Plays the reverse of setup's fade (0xFF to 0) and asks the parent to close this scene with
     * it.
     */
    private void exitScene() {
        Transition t = new Transition();
        Transition.init(t, this, true, 6, 0xFF, 0);
        parent.close(this, t);
    }

    /**
     * Only layout ids below 1000 resolve; this scene has no grid ids.
     */
    @Override
    public final Rect getRect(int _item) {
        int id = _item;
        return id < 1000 ? scene.getRect(id) : null;
    }

    @Override
    public final View2 findChild(TextString name, boolean recursive) {
        return brinetec.view.Scene.findChild(this, name, recursive);
    }

    @Override
    public final void dispose() {
        stage.release();
        brinetec.view.Scene.dispose(this);
        game.tileLayer.popLayer();
        // onBack runs after teardown when one is set; setup resets it to null.
        if (onBack != null) {
            onBack.handle(null);
        }
    }

    /**
     * Call once after construction; it needs the stage the constructor created.
     */
    public final void setup(GemItem gem, Listener close, Listener confirm) {
        this.gem = gem;
        this.onClose = close;
        this.onConfirm = confirm;
        this.onBack = null;

        stage.load(48, -1);
        scene = stage.getLayout(48);
        scene.page = 24;
        scene.width = (short) width;
        scene.height = (short) height;

        // Hiding a button for a null listener lets a caller offer only close or only confirm.
        if (onClose == null) scene.getWidget(52).visible = false;
        if (onConfirm == null) scene.getWidget(0x35).visible = false;

        ObjectList stats = this.gem.getStatChanges();
        this.pathFinder.clear();
        this.pathFinder.addAll(stats);

        scene.getRect(41);
        PanelScene panel = new PanelScene();
        // The template tile loads its own container and is handed to the scroll area as the row
        // tile.
        panel.initStage();

        ElasticScrollArea scrollArea = new ElasticScrollArea();
        ElasticScrollArea.init(scrollArea, false, this.pathFinder, panel, null);
        scrollArea.spacing = 0;
        scrollArea.scrollPosition = 0;
        brinetec.view.Scene.addChild(this, scrollArea, null);
        // The stat list fills rect 41, and the gem's slot widget fills rect 0x2B.
        Rect listRect = scene.getRect(41);
        View2.setBounds(scrollArea, listRect.x, listRect.y, listRect.width, listRect.height);

        Rect slotRect = scene.getRect(0x2B);
        GemSlotWidget slotWidget = new GemSlotWidget();
        slotWidget.createLayout();
        slotWidget.setItem(gem);
        brinetec.view.Scene.addChild(this, slotWidget, null);
        View2.setBounds(slotWidget, slotRect.x, slotRect.y, slotRect.width, slotRect.height);

        Label expLabel = (Label) scene.getWidget(24);
        // The label shows getTotalExp, not the exp field ActionHandler uses for particles.
        TextString expText = TextString.ofInt(gem.getTotalExp());
        // Put the total exp into the label text
        expLabel.text = expLabel.text.replaceAll(game.placeholder0, expText);

        Transition t = new Transition();
        // Fades in from 0 to 0xFF over the whole scene.
        Transition.init(t, this, false, 6, 0, 0xFF);
        View2.playTransition(this, t, 0, 0, width, height);
    }

    @Override
    public final void paint(Canvas2 gfx) {
        scene.x = (short) View2.getScreenX(this);
        scene.y = (short) View2.getScreenY(this);
        scene.alpha = Canvas2.toArgb(alpha, parentAlpha);
        scene.paint(gfx);
        brinetec.view.Scene.paintChildren(this, gfx);
    }

    @Override
    public final void addEffect(Event e) {
        View2.addEffect(this, e);
    }

    @Override
    public final void addChild(View2 view, Event e) {
        brinetec.view.Scene.addChild(this, view, e);
    }

    @Override
    public final void update() {
        brinetec.view.Scene.updateChildren(this);
        int tag = scene.pollClicked();
        switch (tag) {
            case 42: {
                game.sound.playEffect(0);
                exitScene();
                break;
            }
            case 52: {
                game.sound.playEffect(0);
                if (onClose != null) {
                    // onClose receives this scene's gem; ActionHandler code 3 ignores it and packs
                    // the grid selection.
                    onClose.handle(gem);
                }
                exitScene();
                break;
            }
            case 0x35: {
                game.sound.playEffect(0);
                // Nothing happens when CardScreen.checkPending is false.
                if (CardScreen.checkPending()) {
                    int level = gem.getGemInfo().quality;
                    // Quality 4 or more asks first, and DismissAction then calls dismiss; lower
                    // qualities dismiss straight away.
                    if (level >= 4) {
                        DismissAction action = new DismissAction();
                        action.mode = 0;
                        action.owner = this;
                        TextString title = TextTable.getTextByIndex(922005);
                        TextString body = NameLookup.getNameById(1066374);
                        (new DialogWindow()).showWithCancel(title, body, 6, action, null);
                    } else {
                        dismiss();
                    }
                }
                break;
            }
        }
        brinetec.view.Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event e) {
        brinetec.view.Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    /**
     * onConfirm runs before the closing transition starts, so its effects begin while the popup is
     * still shown.
     */
    public final void dismiss() {
        if (onConfirm != null) {
            onConfirm.handle(gem);
        }
        exitScene();
    }
}
