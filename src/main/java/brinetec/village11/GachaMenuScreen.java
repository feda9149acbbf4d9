/*
 * Full-screen gacha menu. On its first update it builds its layout, a scrolling picker of
 * GachaDrawScreen tiles over the player's gacha slots, and three icon buttons, then requests the
 * pool info (getInfo, code 8900). draw and dispose depend on that first update, because it sets
 * the layout, the scene and the icons. On each update, a tap on layout id 28 opens a VillageScene
 * when CardScreen reports something pending. reset shows a dialog listing every pool's name and
 * description, and dispose pops the tile layer pushed in the first update, then notifies
 * screenHandler, if set, with null.
 */
package brinetec.village11;

import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.gacha.GachaHelper;
import brinetec.gacha2.GachaEntry;
import brinetec.base.Element;
import brinetec.petfragment.StringRes;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.petfragmentui.VillageScene;
import brinetec.petfragmentui.VillageTask;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GachaMenuScreen extends brinetec.scene6.Scene {
    /**
     * Guards the one-time setup in update; once set it stays true for the life of the screen.
     */
    public boolean initialized;
    public Container scene;
    public Layout layout;
    /**
     * Notified with null from dispose; it may be null.
     */
    public Listener screenHandler;
    public Button2 villageIcon;
    public Button2 shopIcon;
    public Button2 eventIcon;
    
    @Override
    public final Rect getRect(int id) {
        return null;
    }
    
    @Override
    public final View2 findView(TextString name, boolean deep) {
        return Scene.findView(this, name, deep);
    }
    
    @Override
    public final void dispose() {
        this.scene.dispose();
        Scene.detach(this);
        // Pops the layer pushed in the first update; the handler is notified last, after the views
        // are torn down.
        this.game.tileLayer.popLayer();
        if (this.screenHandler != null) {
            this.screenHandler.onResult(null);
        }
    }

    @Override
    public final void setTexture(Element tex) {
        
    }
    
    @Override
    public final void draw(Canvas2 canvas) {
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
        // Each icon is scaled to 8000 once its image has loaded. The inited flag, cleared in
        // update, makes this happen only once per icon.
        if (!this.villageIcon.inited && this.villageIcon.image.image.isLoaded()) {
            this.villageIcon.inited = true;
            this.villageIcon.image.scaleX = 8000;
            this.villageIcon.image.scaleY = 8000;
        }
        if (!this.shopIcon.inited && this.shopIcon.image.image.isLoaded()) {
            this.shopIcon.inited = true;
            this.shopIcon.image.scaleX = 8000;
            this.shopIcon.image.scaleY = 8000;
        }
        if (!this.eventIcon.inited && this.eventIcon.image.image.isLoaded()) {
            this.eventIcon.inited = true;
            this.eventIcon.image.scaleX = 8000;
            this.eventIcon.image.scaleY = 8000;
        }
        this.layout.draw(canvas);
        Scene.drawChildren(this, canvas);
    }
    
    @Override
    public final void onEvent(Event event) {
        View2.addEvent(this, event);
    }
    
    @Override
    public final void onBind(View2 view, Event event) {
        Scene.bindListener(this, view, event);
    }
    
    @Override
    public final void update() {
        Rect buttonRect;
        GachaDrawScreen rowTemplate;
        ElasticScrollArea picker;
        GameState2 game;
        TextString module;
        TextString controller;
        TextString op;
        GachaHelper helper;
        Transition transition18;
        VillageScene scene4;
        Rect buttonRect2;
        VillageTask task2;
        ObjectList entries1;
        InputPanel context0;
        
        // the layout is built on the first update
        if (!this.initialized) {
            this.initialized = true;
            // The layer pushed here is popped in dispose, so the two calls must stay paired.
            this.game.tileLayer.pushLayer();
            this.scene = this.game.createContainer();
            // addLayout with -1 followed by getLayout(136) fetches the layout just added; the row
            // template repeats the same pair.
            this.scene.addLayout(136, -1);
            this.layout = this.scene.getLayout(136);
            // The menu uses page 6 of layout 136, while the tiles use page 12 of the same layout
            // id.
            this.layout.page = 6;
            this.layout.width = (short) this.width;
            this.layout.height = (short) this.height;
            // Rect 12 of the layout sets the picker's position and size.
            buttonRect = this.layout.getRect(12);
            // rowTemplate is the tile passed to the picker for its entries.
            rowTemplate = new GachaDrawScreen();
            // The template gets its own container, so bindLayout builds a separate layout
            // instance.
            rowTemplate.scene = rowTemplate.game.createContainer();
            rowTemplate.scene.addLayout(136, -1);
            rowTemplate.bindLayout(rowTemplate.scene.getLayout(136));
            picker = new ElasticScrollArea();
            // The picker lists the player's slots (mygacha); each tile looks its pool entry up by
            // slotIndex.
            ElasticScrollArea.init(picker, true, this.game.worshipState.slots, rowTemplate, null);
            // The picker starts at the top, with spacing 20 and no scrollbar width.
            picker.scrollPosition = 0;
            picker.spacing = 20;
            picker.scrollbarWidth = 0;
            View2.setBounds(picker, buttonRect.x, buttonRect.y, buttonRect.width, buttonRect.height);
            Scene.bindListener(this, picker, null);
            this.villageIcon = (Button2) this.layout.getChild(39);
            this.villageIcon.image = this.game.tileLayer.getDescByIndex(517, null);
            this.villageIcon.inited = false;
            this.shopIcon = (Button2) this.layout.getChild(40);
            this.shopIcon.image = this.game.tileLayer.getDescByIndex(523, null);
            this.shopIcon.inited = false;
            this.eventIcon = (Button2) this.layout.getChild(41);
            this.eventIcon.image = this.game.tileLayer.getDescByIndex(515, null);
            this.eventIcon.inited = false;
            helper = this.game.mapNodes.gachaHelper;
            game = GameState2.getInstance();
            module = new TextString("villagecp");
            controller = new TextString("gacha");
            op = new TextString("getInfo");
            DataNode node = new DataNode();
            GameState state6 = GameState.getInstance();
            // If this reply passes through buildResult, loadGacha reads it, but no GachaResult is
            // built, because that case exists only for 8901.
            game.mapNodes.sendRequest(state6.serverHost, module, controller, op, 8900, node, false, true, true, null);
        }
        Scene.beginUpdate(this);
        // Only layout id 28 is acted on, and sound effect 0 plays first.
        switch (this.layout.getCurrentId()) {
            case 28:
                this.game.sound.playEffect(0);
                // The VillageScene is built only when CardScreen.checkPending() returns true; the
                // sound plays either way.
                if (CardScreen.checkPending()) {
                    scene4 = new VillageScene();
                    scene4.parentScene = null;
                    scene4.container.addLayout(114, -1);
                    scene4.stateMachine = scene4.container.getLayout(114);
                    scene4.stateMachine.page = 2;
                    scene4.stateMachine.width = (short) scene4.width;
                    scene4.stateMachine.height = (short) scene4.height;
                    scene4.titleText = (Label) scene4.stateMachine.getChild(10);
                    scene4.titleFormat = StringRes.getString(1313820);
                    // Appending "：$0" adds a placeholder after the fullwidth colon in the title
                    // format.
                    scene4.titleFormat = scene4.titleFormat.appendString("\uff1a$0");
                    scene4.pageIndicator = (Header) scene4.stateMachine.getChild(27);
                    scene4.pageIndicator.selectedIndex = -1;
                    scene4.point = scene4.stateMachine.getRect(6);
                    buttonRect2 = scene4.stateMachine.getRect(20);
                    task2 = new VillageTask();
                    task2.scene = scene4;
                    task2.step = 0;
                    // The snap list gets two entries, netRequest's nameText and descText; task2
                    // starts at step 0 with scene4 as its scene.
                    entries1 = new ObjectList();
                    entries1.add(scene4.game.netRequest.texts.nameText);
                    entries1.add(scene4.game.netRequest.texts.descText);
                    context0 = new InputPanel();
                    context0.show(true);
                    scene4.scrollArea = new SnapScrollArea();
                    SnapScrollArea.init(scene4.scrollArea, true, entries1, context0, task2);
                    scene4.scrollArea.scrollOffset = 0;
                    scene4.scrollArea.spacing = 1;
                    scene4.scrollArea.x = buttonRect2.x;
                    scene4.scrollArea.y = buttonRect2.y;
                    // applyContentSize runs after x and y are set and before maxLevel is read from
                    // the resulting width; height is set only after that.
                    scene4.scrollArea.applyContentSize();
                    scene4.maxLevel = scene4.scrollArea.width;
                    scene4.scrollArea.height = buttonRect2.height;
                    scene4.scrollArea.scrollOffset = 0;
                    scene4.scrollArea.selectedIndex = 0;
                    Scene.bindListener(scene4, scene4.scrollArea, null);
                    scene4.createView();
                    transition18 = new Transition();
                    // The scene opens with arguments 6, 0, 255; GachaScreen and PetResultScreen
                    // close themselves with 255, 0.
                    Transition.setup(transition18, scene4, false, 6, 0, 255);
                    View2.playTransition(scene4, transition18, 0, 0, scene4.width, scene4.height);
                }
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void onUnbind(View2 view, Event event) {
        Scene.unbindListener(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isVisible(this);
    }
    
    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final void reset() {
        DialogWindow window;
        TextString msg;
        TextString title;
        int count;
        GachaEntry entry;
        
        // With no entries the message stays empty, and the dialog still opens.
        msg = new TextString();
        count = this.game.worshipState.entries.size();
        // iterate over gacha entries
        for (int i = 0; i < count; i++) {
            entry = (GachaEntry) this.game.worshipState.entries.get(i);
            if ((i > 0)) {
                msg = msg.appendString("||");
            }
            msg = msg.append2(entry.name);
            msg = msg.appendString("\uff1a");
            msg = msg.append2(entry.desc);
        }
        title = this.game.netRequest.texts.gachaTitle;
        window = new DialogWindow();
        window.show(title, msg, 6, null);
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }
    
    @Override
    public final boolean isFinished() {
        return false;
    }
}
