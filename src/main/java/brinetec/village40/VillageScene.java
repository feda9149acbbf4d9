/*
 * Shows the player's own worship panel. loadScene pulls layout 146 from the container made in the
 * constructor, caches its nodes and bounds, and fills the name, experience text and bar through
 * refreshDisplay. It then fades the panel in, centred on the scene. Each frame, render places
 * sceneData at the scene's screen position and reveals the two icon buttons only after their
 * images finish loading. update handles pressed node 35, which checks the current guild member
 * with canWorship, adds experience locally, sends the worship request and closes, and node 36,
 * which only closes; refresh undoes the constructor and notifies any listener.
 */
package brinetec.village40;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.effects.PakAnimation;
import brinetec.popup2.AnchoredPopup;
import brinetec.requests.ServerRequests;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.worship.WorshipData;
import brinetec.worship.WorshipText;

public final class VillageScene extends Scene {
    public Layout sceneData;
    public Listener listener;
    /**
     * update hides and drops this popup when the key state it checks is pressed.
     */
    public AnchoredPopup dialog;
    public Button2 labelNode;
    /**
     * Bounds that the board button is centred in. loadScene sets them to node 30's bounds, and a
     * level-up in update replaces them with node 31's or node 2's bounds, depending on the layout
     * page.
     */
    public Rect feetBounds;
    public Label titleNode;
    public Header buttonNode;
    /**
     * Bounds of node 32; their width is the full length of the experience bar that refreshDisplay
     * sizes.
     */
    public Rect worshipBounds;
    public Container view;
    public ListItem iconNode;

    /**
     * Pushes a tile layer that refresh pops again, so each constructed scene should go through
     * refresh once to keep the layer stack balanced.
     */
    public VillageScene() {
        game.tileLayer.pushLayer();
        this.view = game.createContainer();
    }

    /**
     * Rebuilds the level-dependent parts of the panel from game.wishState.current. The board image
     * name gains "_" and the level only above level 1, so level 1 uses the bare name and level 3
     * appends "_3".
     */
    private void refreshDisplay() {
        TextString nodeNameBase = new TextString("3022");
        int wlv = game.wishState.current.wLevel;
        if (wlv > 1) {
            nodeNameBase = nodeNameBase.appendString("_").appendInt(wlv);
        }
        this.labelNode.image = game.tileLayer.getDesc(nodeNameBase, null);
        // Hidden after the image swap; render reveals and repositions it once the new image has
        // loaded.
        this.labelNode.visible = false;

        TextString titleStr = game.wishState.current.name;
        this.titleNode.text = titleStr;

        int levelExp = game.wishState.getWLevelExp();
        // The text reads current exp, the ":=:" separator, then the level threshold, so 40 of 100
        // gives "40:=:100".
        TextString expPerLevel = TextString.ofInt(levelExp).appendString(":=:").appendInt(game.wishState.current.upLevelExp);

        this.buttonNode.setText(expPerLevel, '0');

        int UpLevelExp = game.wishState.current.upLevelExp;

        // Width of the exp bar
        int iconRange = 0;

        // At max level the bar fills worshipBounds completely. Below it, levelExp is scaled
        // against the threshold into the bar's width, and a threshold of zero or less skips
        // scaling and leaves the width at 0.
        if (game.wishState.current.isMaxLevel()) {
            iconRange = this.worshipBounds.width;
        } else if (UpLevelExp > 0) {
            iconRange = MathUtil.scale(levelExp, 0, 10, UpLevelExp, this.worshipBounds.width);
        }
        if (iconNode != null) {
            this.iconNode.setBarBounds(this.sceneData.width, this.sceneData.height, this.worshipBounds.x, this.worshipBounds.y, iconRange, this.worshipBounds.height);
        }
    }

    /**
     * Despite its name, this closes the scene: it asks the parent to close it with a transition
     * configured 255 then 0, the reverse of the 0-to-255 transition that loadScene opens with.
     */
    private void openPanel() {
        Transition tr = new Transition();
        Transition.configure(tr, this, true, 6, 255, 0);
        parent.close(this, tr);
    }

    @Override
    public final Rect getRect(int type) {
        // Layout bounds are served only for ids below 1000; larger ids yield null.
        return type < 1000 ? this.sceneData.getBounds(type) : null;
    }

    @Override
    public final View2 makeView(TextString name, boolean show) {
        return Scene.createView(this, name, show);
    }

    /**
     * Tears down in reverse of construction: releases the container and the scene, pops the
     * constructor's tile layer, then tells the listener, which loadScene resets to null.
     */
    @Override
    public final void refresh() {
        this.view.release();
        Scene.release(this);
        game.tileLayer.popLayer();
        if (this.listener != null) {
            this.listener.onSelect(this);
        }
    }

    @Override
    public final void render(Canvas2 canvas) {
        // Position is refreshed every frame from the scene's screen coordinates so the layout
        // follows the scene, and alpha combines own and parent alpha so fades reach the drawn
        // panel.
        this.sceneData.x = (short)View2.screenX(this);
        this.sceneData.y = (short)View2.screenY(this);
        this.sceneData.alpha = Canvas2.combineAlpha(alpha, parentAlpha);

        // Position each icon once its image has loaded
        if (!this.labelNode.visible && this.labelNode.image.resource.isLoaded()) {
            // Runs once per hide: it applies the worship state to the board image and centres the
            // button in feetBounds, and refreshDisplay hides the button again whenever it swaps
            // images.
            WorshipData.applyToBoard(game.wishState, this.labelNode.image);
            GameState2.centerCameraTopY(this.labelNode, this.feetBounds, 3);
            this.labelNode.visible = true;
        }

        // Node 31 gets the same delayed placement, inside its own layout bounds.
        Button2 node = (Button2)this.sceneData.getNode(31);
        if (!node.visible && node.image.resource.isLoaded()) {
            GameState2.centerCameraTopY(node, this.sceneData.getBounds(31), 3);
            node.visible = true;
        }

        // The exp text is hidden at max level, where the bar is drawn full instead.
        if (game.wishState.current.isMaxLevel()) {
            this.buttonNode.visible = false;
        } else {
            this.buttonNode.visible = true;
        }
        this.sceneData.draw(canvas);
        Scene.renderChildren(this, canvas);
    }

    @Override
    public final void onEvent(Event val) {
        View2.queueEvent(this, val);
    }

    @Override
    public final void dispatch(View2 source, Event val) {
        Scene.defaultDispatch(this, source, val);
    }

    @Override
    public final void update() {
        // All update work sits between beginUpdate and endUpdate; the breaks inside the switch
        // still reach endUpdate.
        Scene.beginUpdate(this);

        // An open popup is dismissed before pressed nodes are handled.
        if (this.dialog != null && InputState.isKeyPressed(134217728)) {
            this.dialog.hide();
            this.dialog = null;
        }

        boolean showLevelup = false;
        switch (this.sceneData.getPressedId()) {
            case 35:
                // With server events pending, a manor refresh is requested and this press is
                // abandoned.
                if (game.hasPendingEvents()) {
                    game.sound.playEffect(13);
                    ServerRequests pendingRequests = game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }
                game.sound.playEffect(0);

                TextString errorMsg;
                // canWorship codes -5 to -1 each map to a refusal text, and any other result
                // counts as allowed; the target is the uid of game.guildData.current.
                switch (game.wishState.canWorship(game.guildData.current.uid)) {
                    case -5:
                        errorMsg = WorshipText.getString(1489302);
                        break;
                    case -4:
                        errorMsg = WorshipText.getString(1489285);
                        break;
                    case -3:
                        errorMsg = WorshipText.getString(1489296);
                        break;
                    case -2:
                        errorMsg = WorshipText.getString(1489293);
                        break;
                    case -1:
                        errorMsg = WorshipText.getString(1489287);
                        break;
                    default:
                        errorMsg = null;
                        break;
                }

                // On success, the confirmation shows the friend reputation value of the current
                // worship entry.
                if (errorMsg == null) {
                    TextString s = new TextString("").appendText(WorshipText.getString(1489297));
                    TextString v = TextString.ofInt(game.wishState.current.reputationFriend);
                    TextString confirmMsg = s.localize(game.placeholder0, v);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(confirmMsg, 6, 1, null);

                    int gainedExp = game.wishState.current.worshipExpFriend;

                    // Add the gained exp, levelling up when it reaches the threshold
                    WorshipData wd = game.wishState;
                    // Experience is applied locally before any server reply. With 70 stored, 40
                    // gained and a threshold of 100, the sum of 110 raises the level by one and
                    // resets stored exp to 0, discarding the 10 surplus. With 20 gained, 90 is
                    // stored instead.
                    if (!wd.current.isMaxLevel()) {
                        int m = gainedExp + wd.getWLevelExp();
                        if (m >= wd.current.upLevelExp) {
                            int wl = wd.getWLevel() + 1;
                            wd.setWLevel(wl);
                            wd.setWLevelExp(0);
                            wd.selectLast();
                            showLevelup = true;
                        } else {
                            wd.setWLevelExp(m);
                        }
                    }

                    if (showLevelup) {
                        game.wishState.selectLast();
                        // The level-up animation centres on node 31's bounds on page 1, which
                        // loadScene sets, and on node 2's bounds otherwise. feetBounds keeps this
                        // rect, so render re-centres the board button in it.
                        switch (this.sceneData.page) {
                            case 1:
                                this.feetBounds = this.sceneData.getBounds(31); // juanzengicon
                                break;
                            default:
                                this.feetBounds = this.sceneData.getBounds(2);
                                break;
                        }
                        // Centre point of the bounds: x 10 with width 50 gives cx 35.
                        int cx = this.feetBounds.x + this.feetBounds.width / 2;
                        int cy = this.feetBounds.y + this.feetBounds.height / 2;
                        PakAnimation anim = new PakAnimation();
                        anim.configure(new TextString("feetLevelup"), 0, cx, cy);
                        View2.queueEvent(this, anim);
                        refreshDisplay();
                    }

                    // Passes null where WorshipResponseHandler passes its own handler, so only the
                    // local update above changes the display before the scene closes.
                    ServerRequests requests = game.mapNodes.serverRequests;
                    ServerRequests.worship(null, game.guildData.current.uid, game.guildData.current.serverId);
                    refreshDisplay();
                    openPanel();
                } else {
                    if (errorMsg != null) {
                        CardPopup popup = new CardPopup();
                        popup.showVariant(errorMsg, 6, 1, null);
                    }
                }
                break;

            // Node 36 only plays the click sound and closes.
            case 36:
                game.sound.playEffect(0);
                openPanel();
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void handleEvent(View2 source, Event val) {
        Scene.defaultHandle(this, source, val);
    }

    @Override
    public final boolean isActive() {
        return View2.defaultActive(this);
    }

    /**
     * Must run before the first render or update, since both dereference sceneData and the cached
     * nodes. Page 1 is set before layout, and the level-up branch in update reads that page value.
     */
    public final void loadScene() {
        this.listener = null;
        this.view.load(146, -1);
        this.sceneData = this.view.getLayout(146);
        this.sceneData.page = 1;
        this.sceneData.layout();

        // feetBounds starts as node 30's bounds, where the board button sits.
        this.feetBounds = this.sceneData.getBounds(30);
        this.labelNode = (Button2)this.sceneData.getNode(30);
        this.titleNode = (Label)this.sceneData.getNode(3);
        this.buttonNode = (Header)this.sceneData.getNode(33);
        this.buttonNode.color = -1;
        this.worshipBounds = this.sceneData.getBounds(32);
        this.iconNode = (ListItem)this.sceneData.getNode(32);

        // refreshDisplay needs every node above already cached, including the bar node 32.
        this.refreshDisplay();

        // Node 31 uses a fixed icon image and stays hidden until render sees it loaded.
        Button2 n = (Button2)this.sceneData.getNode(31);
        TextString iconName = new TextString("juanzengicon");
        n.image = game.tileLayer.getDesc(iconName, null);
        n.visible = false;

        TextString mainName = TextString.ofInt(game.wishState.current.reputationFriend);
        Label label = (Label)this.sceneData.getNode(34);
        label.text = WorshipText.getString(1489298);
        label.text = label.text.localize(game.placeholder0, mainName);
        // Centres the panel in the scene: a 400-wide scene with a 300-wide layout gives x 50.
        int x = (this.width - this.sceneData.width) / 2;
        int y = (this.height - this.sceneData.height) / 2;
        Transition tr = new Transition();
        Transition.configure(tr, this, false, 6, 0, 255);
        View2.show(this, tr, x, y, this.sceneData.width, this.sceneData.height);
    }
}
