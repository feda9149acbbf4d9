/*
 * Shows the guild shop: a background fitted to the screen height, the points value from
 * game.guilds.guildShop.ruleId, a page indicator, and two scroll grids, one over secondRewards
 * from a TaskRewardPanel template and one over firstRewards from a GuildShopItemScreen template.
 * Each template is given a GuildShopActionListener with action 1. Button 18 refreshes the shop for
 * shopInfo.max money after a confirmation. GuildShopResponseHandler ties replies back by finding
 * this screen through its name.
 */
package brinetec.guild3;

import brinetec.graphics.Board;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.slots.StringTable;
import brinetec.base.Element;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.view.Event;
import brinetec.guild.GuildInfo;
import brinetec.guild.ItemNames;
import brinetec.guild.RewardEntry;
import brinetec.account.AccountApi;
import brinetec.data.DataNode;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.TextBox;

/**
 * Guild shop subscreen. It is built lazily in the first update. pendingIndex drives its state: 0
 * requests the shop info, and 1 rebuilds both lists from game.guilds.guildShop. Server responses set
 * pendingIndex back to 1.
 */
public final class GuildShopScreen extends brinetec.scene6.Scene {
    /**
     * Set on the first update; until then draw draws only the children, since background and scene
     * are still null.
     */
    public boolean initialized;
    /** The state asked for next (0 first, to request the shop info); -1 when none waits. */
    public int pendingIndex = 0;
    /** The state shown: 0 waiting for the shop info, 1 lists built. */
    public int currentIndex = -1;
    /**
     * Loaded in the first update and released in dispose.
     */
    public Container layer;
    public Layout scene;
    /**
     * Grid over secondRewards placed in rect 14; removed and replaced on every rebuild.
     */
    public ScrollGridView buyDialog;
    /**
     * Grid over firstRewards placed in rect 16; its page index and page count feed the indicator
     * in draw.
     */
    public ScrollGridView refreshDialog;
    public Header guildPanel;
    /**
     * Set by GuildShopActionListener just before a buy request; read by GuildShopResponseHandler
     * on reply 7037.
     */
    public RewardEntry pendingItem;
    public Board background = null;

    /**
     * The name is how GuildShopResponseHandler finds this screen, so it must match the text used
     * there.
     */
    public GuildShopScreen() {
        this.name = new TextString("Subscreen_GuildShop");
    }

    @Override
    public final Rect getView(int index) {
        return null;
    }

    @Override
    public final View2 openSubscreen(TextString name, boolean deep) {
        return Scene.findChild(this, name, deep);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        if (this.initialized) {
            if (this.background.resource.isLoaded()) {
                // Fits the background to the screen height on first draw
                if (this.background.scaleX == 10000) {
                    int scale = this.screenHeight * 10000 / this.background.texture.height;
                    this.background.scaleX = scale;
                    this.background.scaleY = scale;
                }
                int centerX = this.screenWidth / 2;
                int centerY = this.screenHeight / 2;
                this.background.draw(graphics, centerX, centerY);
            }
            // The scene layout follows the screen's position and combined alpha every frame, like
            // the tiles do.
            this.scene.x = (short) View2.getX(this);
            this.scene.y = (short) View2.getY(this);
            this.scene.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
            // Page indicator of the shop list
            if (this.refreshDialog != null) {
                // pageIndex counts from 0, hence the +1: the first of three pages gives 1 for the
                // first placeholder and 3 for the second.
                TextString pageText = new TextString("$0=$1");
                TextString currentPage = TextString.valueOf(this.refreshDialog.pageIndex + 1);
                pageText = pageText.replace(this.game.placeholder0, currentPage);
                TextString pageCount = TextString.valueOf(this.refreshDialog.pageTotal);
                pageText = pageText.replace(this.game.placeholder1, pageCount);
                this.guildPanel.setText(pageText, '0');
            }
            TextBox pointsBox = (TextBox) this.scene.getComponent(25);
            TextString pointsFormat = ItemNames.get(1112513);
            // guilds.update runs on every draw, before ruleId is read for the points text.
            this.game.guilds.update();
            TextString points = TextString.valueOf(this.game.guilds.guildShop.ruleId);
            pointsBox.text = pointsFormat.replace(this.game.placeholder0, points);
            this.scene.draw(graphics);
        }
        Scene.drawChildren(this, graphics);
    }

    @Override
    public final void reset() {
        // The dialog shows only when myGuild has a guildId above 0; with 0 or less reset does
        // nothing.
        GuildInfo guildInfo = this.game.guilds.myGuild.guildId > 0 ? this.game.guilds.myGuild : null;
        if (guildInfo != null) {
            TextString message = ItemNames.get(1112515);
            TextString title = ItemNames.get(1112486);
            new DialogWindow().show(title, message, 6, null);
        }
    }

    @Override
    public final void attachAction(View2 child, Event action) {
        Scene.addChild(this, child, action);
    }

    @Override
    public final void bindAction(Event action) {
        View2.queueEvent(this, action);
    }

    @Override
    public final void dispose() {
        // popLayer balances the pushLayer of the first update; the layer is released before the
        // children are disposed.
        this.layer.release();
        Scene.disposeChildren(this);
        this.game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element entry) {
    }

    @Override
    public final void detachAction(View2 child, Event action) {
        Scene.removeChild(this, child, action);
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return true;
    }

    @Override
    public final int getNextSceneId() {
        return 38;
    }

    @Override
    public final boolean canClose() {
        return View2.isBlocked(this);
    }

    @Override
    public final void update() {
        if (!this.initialized) {
            this.initialized = true;
            // Pushed before the background is fetched from tileLayer; dispose pops it.
            this.game.tileLayer.pushLayer();
            TextString backgroundName = new TextString("bg_yanhuiting");
            this.background = this.game.tileLayer.getDesc(backgroundName, null);
            this.layer = this.game.createContainer();
            this.layer.load(167, -1);
            this.scene = this.layer.getLayout(167);
            // The scene layout is stretched to the full screen; component 27 is the header that
            // draws the page indicator.
            this.scene.width = (short) this.screenWidth;
            this.scene.height = (short) this.screenHeight;
            this.guildPanel = ((Header) this.scene.getComponent(27));
        }
        Scene.beginUpdate(this);
        // While mainSceneLayer is blocked neither state changes nor button presses are handled;
        // pendingIndex keeps its value, so a reply that arrives then is applied once the block
        // ends.
        if (!View2.isBlocked(this.game.mainSceneLayer)) {
            if (this.pendingIndex != -1) {
                // Moving the request into currentIndex and setting pendingIndex to -1 makes each
                // request run once; a later request set by a reply takes over on the next update.
                this.currentIndex = this.pendingIndex;
                this.pendingIndex = -1;
                switch (this.currentIndex) {
                    case 0: {
                        GuildShopResponseHandler handler = new GuildShopResponseHandler();
                        AccountApi client = this.game.mapNodes.accountApi;
                        GameState2 requestGame = GameState2.getInstance();
                        TextString module = new TextString("villagecp");
                        TextString controller = new TextString("guild");
                        TextString actionName = new TextString("actShopGetInfo");
                        DataNode params = new DataNode();
                        GameState config = GameState.getInstance();
                        // The info request uses code 7036, on which GuildShopResponseHandler sets
                        // pendingIndex to 1; meanwhile currentIndex stays 0 and the refresh button
                        // is not checked.
                        requestGame.mapNodes.send(config.serverHost, module, controller, actionName, 7036, params, false, true, true, handler);
                        break;
                    }
                    case 1: {
                        // Old grids are removed before new ones are added, so repeated rebuilds
                        // after buys or refreshes never stack grids.
                        if (this.buyDialog != null) {
                            Scene.removeChild(this, this.buyDialog, null);
                            this.buyDialog = null;
                        }
                        Rect entriesRect = this.scene.getRect(14);
                        ObjectList entries = new ObjectList();
                        // A new list is filled from secondRewards, so entries added to or removed
                        // from guildShop later appear only on the next rebuild.
                        entries.addAll(this.game.guilds.guildShop.secondRewards);
                        GuildShopActionListener entryListener = new GuildShopActionListener();
                        entryListener.setTarget(this, 1);
                        // One template tile with its own container and layout 167 is handed to the
                        // grid together with the entries.
                        TaskRewardPanel entryTile = new TaskRewardPanel();
                        entryTile.builder = entryTile.game.createContainer();
                        entryTile.builder.load(167, -1);
                        entryTile.bind(entryTile.builder.getLayout(167), entryListener);
                        this.buyDialog = new ScrollGridView();
                        this.buyDialog.paddingX = 9;
                        this.buyDialog.paddingY = 9;
                        ScrollGridView.bind(this.buyDialog, true, entries, entryTile, null);
                        View2.setBounds(this.buyDialog, entriesRect.x, entriesRect.y, entriesRect.width, entriesRect.height);
                        Scene.addChild(this, this.buyDialog, null);
                        if (this.refreshDialog != null) {
                            Scene.removeChild(this, this.refreshDialog, null);
                            this.refreshDialog = null;
                        }
                        Rect itemsRect = this.scene.getRect(16);
                        ObjectList items = new ObjectList();
                        items.addAll(this.game.guilds.guildShop.firstRewards);
                        GuildShopActionListener itemListener = new GuildShopActionListener();
                        itemListener.setTarget(this, 1);
                        GuildShopItemScreen itemTile = new GuildShopItemScreen();
                        // This container is the one GuildShopItemScreen.dispose releases; its
                        // copies have none.
                        itemTile.container = itemTile.game.createContainer();
                        itemTile.container.load(167, -1);
                        itemTile.setData(itemTile.container.getLayout(167), itemListener);
                        this.refreshDialog = new ScrollGridView();
                        this.refreshDialog.paddingX = 5;
                        this.refreshDialog.paddingY = 0;
                        ScrollGridView.bind(this.refreshDialog, false, items, itemTile, null);
                        View2.setBounds(this.refreshDialog, itemsRect.x, itemsRect.y, itemsRect.width, itemsRect.height);
                        Scene.addChild(this, this.refreshDialog, null);
                        break;
                    }
                    default:
                        break;
                }
            }
            switch (this.currentIndex) {
                case 1:
                    int pressedId = this.scene.getPressedId();
                    switch (pressedId) {
                        case 18:
                            // The sound plays on every press of button 18, whether or not the
                            // player can pay.
                            this.game.sound.playEffect(0);
                            // Asks for confirmation only when the refresh can be paid for
                            if (this.game.getMoney() >= this.game.guilds.shopInfo.max) {
                                GuildShopActionListener refreshListener = new GuildShopActionListener();
                                // Action 2 makes the listener send actShopRefresh, whose reply
                                // 7038 makes the screen rebuild its lists.
                                refreshListener.setTarget(this, 2);
                                TextString title = ItemNames.get(1112522);
                                TextString message = ItemNames.get(1112523);
                                TextString cost = TextString.valueOf(this.game.guilds.shopInfo.max);
                                message = message.replace(this.game.placeholder0, cost);
                                DialogWindow confirmDialog = new DialogWindow();
                                confirmDialog.showWithCancel(title, message, 6, refreshListener, null);
                            } else {
                                TextString notice = StringTable.get(922050);
                                CardPopup messageDialog = new CardPopup();
                                messageDialog.showVariant(notice, 6, 1, null);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        Scene.endUpdate(this);
    }
}
