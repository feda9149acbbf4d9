/*
 * A shop scene named Subscreen_SkyShop, the name ShopResponseHandler uses to find it. Its first
 * update pushes a tile layer, requests the bg_yanhuiting background and builds layout 0xad. After
 * that, whenever the main scene layer is not busy, a pending nextMode is applied once. Mode 0
 * sends getShopInfo, and mode 1 rebuilds the ScrollGridView from worldState.shopItems, with a
 * RewardSlot wired to a ShopActionHandler in buy mode. While the scene is in mode 1, the layout's
 * selected id opens a level tooltip, a refresh dialog or another scene. Server replies set
 * nextMode back to 1, which is how purchases and refreshes show up in the grid.
 */
package brinetec.slot2;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.dragon.RewardItem;
import brinetec.dragon.TextLookup;
import brinetec.graphics.Board;
import brinetec.guild.ItemNames;
import brinetec.popup2.AnchoredPopup;
import brinetec.scene6.Scene;
import brinetec.server2.ResponseHandler;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class SkyShopScreen extends Scene {
    /**
     * Null until the first update. draw checks initialized before it touches this sprite.
     */
    public Board shopSprite = null;
    public Layout skyView;
    public Container scene;
    /**
     * Set on the first update. Until then draw skips the sprite and the layout and draws only the
     * children.
     */
    public boolean initialized;
    public ScrollGridView grid;
    /**
     * The item sent in the last buy request. ShopResponseHandler reads it to describe the purchase
     * when the reply arrives.
     */
    public RewardItem pendingPurchase;

    public SkyShopScreen() {
        // ShopResponseHandler searches for exactly this name, so renaming it stops replies from
        // reaching the screen.
        this.name = new TextString("Subscreen_SkyShop");
    }

    @Override
    public final View2 findChild(final TextString name, final boolean allowDeep) {
        return brinetec.view.Scene.findChild(this, name, allowDeep);
    }

    @Override
    public final Rect getRect(final int id) {
        return null;
    }

    @Override
    public final void attachTo(final View2 child, final Event event) {
        brinetec.view.Scene.addChild(this, child, event);
    }

    @Override
    public final boolean showRefreshButton() {
        return true;
    }

    @Override
    public final void detachFrom(final View2 child, final Event event) {
        brinetec.view.Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isDone() {
        return View2.isBusy(this);
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final int getNextSceneId() {
        return 0x43;
    }

    @Override
    public final void dispose() {
        // Teardown releases the container, the scene's children and then the tile layer pushed in
        // the first update.
        this.scene.dispose();
        brinetec.view.Scene.release(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void reset() {
        // reset shows an information dialog instead of rebuilding the scene.
        final TextString message = TextLookup.lookup(0x154d65);
        final TextString title = TextLookup.lookup(0x154d57);
        new DialogWindow().show(title, message, 6, null);
    }

    @Override
    public final void setTexture(final Element result) {
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final void onEvent(final Event event) {
        View2.sendEvent(this, event);
    }

    @Override
    public final void draw(final Canvas2 target) {
        if (this.initialized) {
            if (this.shopSprite.root.isVisible()) {
                // Fit the background to the screen height once it has loaded
                if (this.shopSprite.currentScale == 10000) {
                    final int scale = this.screenHeight * 10000 / this.shopSprite.size.height;
                    this.shopSprite.currentScale = scale;
                    this.shopSprite.targetScale = scale;
                }
                final int centerX = this.screenWidth / 2;
                final int centerY = this.screenHeight / 2;
                this.shopSprite.draw(target, centerX, centerY);
            }
            this.skyView.x = (short) View2.getX(this);
            this.skyView.y = (short) View2.getY(this);
            // The header with id 0x1e is rewritten every frame with the player's level, formatted
            // by formatMoneyWanAlt and padded with '0'.
            this.skyView.size = Canvas2.pack(this.alpha, this.parentAlpha);
            ((Header)this.skyView.findById(0x1e)).setPadded(GameState2.formatMoneyWanAlt(this.game.playerData.getLevel()), '0');
            this.skyView.draw(target);
        }
        brinetec.view.Scene.drawChildren(this, target);
    }

    @Override
    public final void update() {
        if (!this.initialized) {
            this.initialized = true;
            // A tile layer is opened before the background sprite is created on it.
            // dispose() releases it.
            this.game.tileLayer.pushLayer();
            final TextString spriteName = new TextString("bg_yanhuiting");
            this.shopSprite = this.game.tileLayer.getDesc(spriteName, null);
            this.scene = this.game.createContainer();
            this.scene.addLayer(0xad, -1);
            this.skyView = this.scene.getLayout(0xad);
            this.skyView.width = (short) this.screenWidth;
            this.skyView.height = (short) this.screenHeight;
        }
        brinetec.view.Scene.updateChildren(this);
        // Mode changes and button handling wait while the main scene layer is busy. nextMode stays
        // set during that time, so a pending mode is delayed rather than lost.
        if (!View2.isBusy(this.game.mainSceneLayer)) {
            if (this.nextMode != -1) {
                this.currentMode = this.nextMode;
                this.nextMode = -1;
                switch (this.currentMode) {
                    case 0: {
                        final ShopResponseHandler handler = new ShopResponseHandler();
                        final ResponseHandler server = this.game.mapNodes.serverResponseHandler;
                        final GameState2 state2 = GameState2.getInstance();
                        final TextString module = new TextString("villagecp");
                        final TextString action = new TextString("dragon");
                        final TextString op = new TextString("getShopInfo");
                        final DataNode payload = new DataNode();
                        final GameState state3 = GameState.getInstance();
                        // Code 0x2bc0 marks this as the info request, and its reply sets nextMode
                        // to 1 so the grid is built.
                        state2.mapNodes.sendRequest(state3.serverHost, module, action, op, 0x2bc0, payload, false, true, true, handler);
                        break;
                    }
                    case 1: {
                        // Any old grid is removed first, so a refresh or a purchase never leaves
                        // two grids stacked.
                        if (this.grid != null) {
                            brinetec.view.Scene.removeChild(this, this.grid, null);
                            this.grid = null;
                        }
                        // The grid takes the rect of element 0x0e in the layout.
                        final Rect gridRect = this.skyView.getRect(0x0e);
                        final ObjectList items = new ObjectList();
                        // The grid shows the current worldState.shopItems, copied into a fresh list
                        // on each rebuild.
                        items.addAll(this.game.worldState.shopItems);
                        final ShopActionHandler itemHandler = new ShopActionHandler();
                        itemHandler.bind(this, 1);
                        // A single RewardSlot, built on layout 0xad with the buy handler, is given
                        // to the grid as its item callback.
                        final RewardSlot callback = new RewardSlot();
                        callback.builder = callback.game.createContainer();
                        callback.builder.addLayer(0xad, -1);
                        final Layout view = callback.builder.getLayout(0xad);
                        callback.bindView(view, itemHandler);
                        this.grid = new ScrollGridView();
                        this.grid.paddingY = 9;
                        this.grid.paddingX = 0;
                        ScrollGridView.bind(this.grid, true, items, callback, null);
                        ScrollGridView.setBounds(this.grid, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
                        // Scrolling starts again at the top after each rebuild.
                        this.grid.scrollOffset = 0;
                        brinetec.view.Scene.addChild(this, this.grid, null);
                        break;
                    }
                }
            }
            switch (this.currentMode) {
                case 1: {
                    // The layout's selected id is polled on every tick. 0x1e is the same level
                    // header that draw fills in.
                    switch (this.skyView.getSelectedId()) {
                        case 0x1e: {
                            this.game.sound.playEffect(0);
                            final int currentLevel = this.game.playerData.getLevel();
                            final Rect rect = this.skyView.getRect(0x1e);
                            final TextString tooltip = TextTable.getTextByIndex(0xe1223).appendString(" ").appendInt(currentLevel);
                            final AnchoredPopup popup = new AnchoredPopup();
                            // The tooltip is placed near the header's rect, with 32 and the screen
                            // width also passed, and its timer is set to 90.
                            popup.placeNear(tooltip, rect.x, rect.y, rect.width, rect.height, 32, this.screenWidth);
                            popup.timer = 90;
                            break;
                        }
                        case 0x12: {
                            this.game.sound.playEffect(0);
                            // getCounter(0) is compared with the refresh price. When it is lower,
                            // a popup is shown and no request is sent.
                            final int ladderBase = this.game.getCounter(0);
                            final int lastStart = this.game.worldState.shopRefreshFb;
                            // Refresh needs getCounter0() >= shopRefreshAddFb * shopRefreshTimes +
                            // shopRefreshFb. For example, 10, 3 and 20 give 50, and exactly 50 is
                            // enough.
                            final int requiredLevel = this.game.worldState.shopRefreshAddFb * this.game.worldState.shopRefreshTimes + lastStart;
                            if (ladderBase >= requiredLevel) {
                                final ShopActionHandler refreshHandler = new ShopActionHandler();
                                refreshHandler.bind(this, 2);
                                final TextString refreshTitle = ItemNames.itemName(0x10f9ca);
                                final TextString refreshDesc = TextLookup.lookup(0x154d41);
                                TextString refreshCost = TextString.ofInt(requiredLevel);
                                // The price replaces game.placeholder0 in the text, and the dialog
                                // is given the mode 2 handler that sends refreshShop.
                                refreshCost = refreshDesc.replaceAll(this.game.placeholder0, refreshCost);
                                new DialogWindow().showWithCancel(refreshTitle, refreshCost, 6, refreshHandler, null);
                                break;
                            }
                            final TextString noSlotMsg = TextTable.getTextByIndex(0xe11c2);
                            new CardPopup().showVariant(noSlotMsg, 6, 1, null);
                            break;
                        }
                        case 0x56: {
                            this.game.sound.playEffect(0);
                            // Button 0x56 opens scene 0x23 through the dialog layer, and the sound
                            // plays first.
                            this.game.dialogLayer.createScene(0x23, 1, false);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        brinetec.view.Scene.endUpdate(this);
    }
}
