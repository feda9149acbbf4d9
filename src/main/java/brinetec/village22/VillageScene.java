/*
 * Builds and runs the village pet trade screen. On its first update it loads layout 145, turns
 * roster items of type 2 into PetSlot entries (plus a festive slot while that event is active) and
 * shows them in a paged ScrollGridView of PetTradeScene tiles. Each later update refreshes the
 * trade cooldown indicator and acts on the button the layout reports. Purchases are checked
 * locally against level, gold or diamonds, storage and cooldown, then sent as tradepet2 requests
 * whose responses refresh the level label through DialogListener. SceneCallback instances carry
 * dialog confirmations back into buyPet, buyFestivePet or the cooldown clear.
 */
package brinetec.village22;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.requests.ServerRequests;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.companion.PetRoster;
import brinetec.petshop.PetPurchase;
import brinetec.popup2.AnchoredPopup;
import brinetec.registry.Sorter;
import brinetec.shop.ShopText;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Village pet trading scene.
 */
public final class VillageScene extends brinetec.scene6.Scene {

    /**
     * Pushes a tile layer that dispose releases; noTradeMessage is kept so that buyPet and
     * buyFestivePet can recognise the storage-full case by matching text.
     */
    public VillageScene() {
        super();
        game.tileLayer.pushLayer();
        this.resources = game.createContainer();
        // Message that opens the purchase dialog instead of a warning
        this.noTradeMessage = PetNameLookup.lookupName(1340914);
    }

    //  Scene lifecycle
    @Override
    public final Rect getCell(int hash) {
        if (hash < 1000) {
            return scene.getRect(hash);
        }
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return Scene.findChild(this, name, deep);
    }

    @Override
    public final void dispose() {
        // Releases the loaded layout, then the tile layer pushed by the constructor, and finally
        // notifies tradeManager, if one is set, with this scene.
        this.resources.release();
        Scene.dispose(this);
        game.tileLayer.release();
        if (this.tradeManager != null) {
            this.tradeManager.onEvent(this);
        }
    }

    @Override
    public final void setTexture(final Element data) {
    }

    @Override
    public final void draw(final Canvas2 g) {
        this.scene.x = (short) View2.screenX(this);
        this.scene.y = (short) View2.screenY(this);
        this.scene.alpha = Canvas2.blend(parentAlpha, alpha);
        this.scene.draw(g);

        if (this.battle != null) {
            // The grid follows layout rect 3, shifted by this view's x and y so that its bounds
            // are relative to the scene.
            Rect gridClip = this.scene.getRect(3);
            gridClip.x -= x;
            gridClip.y -= y;
            View2.setBounds(this.battle, gridClip.x, gridClip.y, gridClip.width, gridClip.height);
        }

        // Once the pet sprite has loaded, anchor it inside its rect
        if (!this.petNode.visible && this.petNode.image.image.isLoaded()) {
            // Reached on the first draw after the placeholder sprite finishes loading, so the
            // sprite is shown and anchored once.
            this.petNode.visible = true;
            // Anchor offsets come from petRect: for an 80 by 120 rect the anchor is (-10, 60),
            // that is, an eighth of the width to the left and half the height down.
            int zDeltaA = 0 - this.petRect.width / 8;
            int zDeltaB = this.petRect.height / 2;
            this.petNode.image.setAnchor(zDeltaA, zDeltaB);
            // Ratios of rect size to image size in ten-thousandths; a 120-high rect over a
            // 240-high image gives 5000.
            int zScX = this.petRect.height * 10000 / this.petNode.image.bounds.height;
            int zScY = this.petRect.width * 10000 / this.petNode.image.bounds.width;
            MathUtil.min(zScX, zScY);
        }

        // compute page number string from ScrollGridView's pageIndex
        TextString formatStr = new TextString("$0=$1");
        // The header shows a 1-based page number and the total; pageIndex 0 of 3 pages fills
        // placeholder0 with 1 and placeholder1 with 3.
        TextString pageNumStr = TextString.ofInt(this.battle.pageIndex + 1);
        TextString result = formatStr.replaceAll(game.placeholder0, pageNumStr);
        TextString pageTotalStr = TextString.ofInt(this.battle.pageTotal);
        result = result.replaceAll(game.placeholder1, pageTotalStr);
        this.petInfo.setText(result, '0');
        Scene.drawChildren(this, g);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(final View2 child, final Event result) {
        Scene.dispatch(this, child, result);
    }

    @Override
    public final void update() {
        // Runs once, guarded by initialized; later updates go straight to the per-frame work
        // below.
        if (!this.initialized) {
            this.initialized = true;
            // Load the scene layout and its widgets
            this.resources.load(145, -1);
            this.scene = this.resources.getLayout(145);
            this.scene.page = 0;
            this.scene.setBounds(0, 0, width, height);
            // Widget 60 is fetched while page 15 is active, then page 0 is restored for the
            // remaining widgets.
            this.scene.page = 15;
            this.infoView = (Label) this.scene.getWidget(60);
            this.scene.page = 0;
            this.petInfo = (Header) this.scene.getWidget(23);
            this.petRect = this.scene.getRect(2);
            this.petNode = (Button2) this.scene.getWidget(2);
            // Sprite 521 starts hidden, and draw reveals it once it has loaded.
            this.petNode.image = game.tileLayer.load(521, null);
            this.petNode.visible = false;
            if (this.battle != null) {
                Scene.postDispatch(this, this.battle, null);
                this.battle = null;
            }
            Rect gridRect = this.scene.getRect(3);

            // Collect the items of type 2 from the roster
            PetRoster roster = game.petTable.roster;
            ObjectList tradeable = new ObjectList();
            ObjectList keys = roster.petMap.keys();
            int keyCount = roster.petMap.size();
            for (int i = 0; i < keyCount; i++) {
                TextString key = (TextString) keys.get(i);
                Item item = (Item) roster.petMap.getValue(key);
                if (item.type == 2) {
                    tradeable.add(item);
                }
            }
            int tradeableCount = tradeable.size();
            // Sorted by level with PetLevelComparator before the slot limit below is applied.
            Sorter.sort(tradeable, new PetLevelComparator(), false);

            // Pets above the player's level are listed only until the slot count reaches the limit
            int maxSlots = game.events.festive.isActive() ? 5 : 6;
            int playerLevel = game.getLevel();
            ObjectList slots = new ObjectList();
            for (int i = 0; i < tradeableCount; i++) {
                Item item = (Item) tradeable.get(i);
                Pet pet = new Pet();
                pet.item = item;
                pet.setStarLevel(1);
                PetSlot slot = new PetSlot();
                slot.pet = pet;
                // isNew is true for pets whose ID the player's pet table lacks, and tiles show it
                // as a marker.
                slot.isNew = game.petTable.lacksId(pet.item.id);
                // Pets at or below the player's level are always added, and only an over-level pet
                // checks the limit. With limit 6, player level 10 and levels 5, 8, 12, 15, 20, 25,
                // 30, the slot for 25 makes six and the loop stops, so 30 is not listed. If more
                // eligible pets than the limit exist, the first over-level pet is still added and
                // then ends the list.
                if (item.level <= playerLevel) {
                    slots.add(slot);
                } else {
                    slots.add(slot);
                    if (slots.size() >= maxSlots) {
                        break;
                    }
                }
            }
            // The festive slot has no pet and kind 4; PetTradeScene draws it as the festive tile,
            // and buying it goes through buyFestivePet.
            if (game.events.festive.isActive()) {
                PetSlot festiveSlot = new PetSlot();
                festiveSlot.pet = null;
                festiveSlot.isNew = true;
                festiveSlot.kind = 4;
                slots.add(festiveSlot);
            }
            int slotCount = slots.size();

            // Build the pet grid
            SceneCallback selectCallback = new SceneCallback();
            // Kind 1 makes each grid selection set current and refresh the level label.
            selectCallback.setScene(this, 1);
            // The template tile loads its own copy of layout 145 into a separate container, which
            // its dispose releases.
            PetTradeScene template = new PetTradeScene();
            template.resources = template.game.createContainer();
            template.resources.load(145, -1);
            template.setView(template.resources.getLayout(145));
            this.battle = new ScrollGridView();
            ScrollGridView.bind(this.battle, true, slots, template, selectCallback);
            View2.setBounds(this.battle, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
            Scene.dispatch(this, this.battle, null);
            this.battle.refresh();

            // Select the first slot whose pet is above the player's level, else the last slot
            int level = game.getLevel();
            // With player level 10 and slot levels 5, 8, 12, the search stops at index 2. Slots
            // without a pet, such as the festive one, never stop it, and running off the end falls
            // back to index slotCount - 1.
            int selectedIndex = 0;
            while (true) {
                if (selectedIndex >= slotCount) {
                    selectedIndex = -1;
                    break;
                }
                PetSlot slot = (PetSlot) slots.get(selectedIndex);
                if (slot.pet != null && slot.pet.item.level > level) {
                    break;
                }
                selectedIndex++;
            }
            if (selectedIndex < 0) {
                selectedIndex = slotCount - 1;
            }
            this.battle.selectedIndex = selectedIndex;
            // Six tiles per page, so index 7 opens page 1, the second page.
            this.battle.pageIndex = selectedIndex / 6;
            this.current = (PetSlot) slots.get(selectedIndex);
            // current is set first because updateTimeLabel does nothing while current is null.
            updateTimeLabel();
        }

        Scene.beginUpdate(this);

        // Update the trade cooldown indicator
        this.petCount = game.petTrade.cooldownSeconds();
        // petCount is read every frame before the button handlers run, so buyPet's cooldown check
        // and the clear-cost dialog use this frame's value.
        this.buttonState = (ImageItem) this.scene.root().getChild(4);
        if (this.petCount <= 0) {
            this.buttonState.frame = 14; // no cooldown frame
        } else {
            this.buttonState.frame = 15; // cooldown frame
            this.infoView.text = TextString.formatTime(this.petCount, 1, 3);
        }

        // Close the pending popup on key press
        if (this.pendingTask != null && InputState.isPressed(134217728)) {
            this.pendingTask.close();
            this.pendingTask = null;
        }

        // Fire action handler for current scene button
        switch (this.scene.update()) {
            // scene.update returns the ID of the button acted on this frame; 5 buys the current
            // slot, routed by its kind.
            case 5: {
                // Buy pet button
                if (this.current.kind == 4) {
                    this.buyFestivePet();
                } else {
                    this.buyPet();
                }
                break;
            }
            case 20: {
                // Previous page in pet grid
                this.battle.previousPage();
                break;
            }
            case 21: {
                // Next page in pet grid
                this.battle.nextPage();
                break;
            }
            case 61: {
                // Clear cooldown button
                game.sound.playEffect(0);
                // Kind 2 makes the confirm button clear the cooldown; the cost shown is computed
                // now from petCount, while SceneCallback recomputes it from the live cooldown on
                // confirm.
                SceneCallback callback = new SceneCallback();
                callback.setScene(this, 2);
                TextString title = ShopText.lookupText(1350956);
                TextString msg = ShopText.lookupText(1350955);
                TextString costStr = TextString.ofInt(game.priceTables.cooldownPrices.costFor(this.petCount));
                // Replace first param placeholder with cost
                TextString body = msg.replaceAll(game.placeholder0, costStr);
                DialogWindow dlg = new DialogWindow();
                dlg.showWithCancel(title, body, 6, callback, null);
                break;
            }
            default:
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void postDispatch(final View2 child, final Event result) {
        Scene.postDispatch(this, child, result);
    }

    @Override
    public final boolean isAttached() {
        return View2.isAttached(this);
    }

    //  Scene implementations
    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getNextSceneId() {
        // Returns -1, and isFinished returns false, so the scene never asks to move on by itself.
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    //  Buy pet implementation
    public final void buyPet() {
        new TextString();
        TextString failMsg;
        // Check level requirement
        int playerLevel = game.getLevel();
        // Checks run in order and the first failure wins: level, then gold against the price tied
        // to the pet's level, then full storage, then an active cooldown. A pet above the player's
        // level reports only the level message, even if gold is also short.
        if (this.current.pet.item.level > playerLevel) {
            failMsg = TextTable.getTextByIndex(922014);
        // Check price
        } else if (game.priceTables.petPrices.priceFor(this.current.pet.item.level) > game.getGold()) {
            failMsg = TextTable.getTextByIndex(922066);
        // Check pet storage
        } else if (game.petTable.petList.isFull()) {
            failMsg = this.noTradeMessage;
        // Check trade cooldown
        } else if (this.petCount > 0) {
            failMsg = ShopText.lookupText(1350953);
        } else {
            failMsg = null;
        }

        if (failMsg == null) {
            // Purchase the pet: villagecp/tradepet2/buyPet, mode 1096
            game.sound.playEffect(10);
            DialogListener buyCallback = new DialogListener();
            buyCallback.scene = this;
            ServerRequests requests = game.mapNodes.serverRequests;
            int petId = this.current.pet.item.id;
            GameState2 gameState = GameState2.getInstance();
            TextString screen = new TextString("villagecp");
            TextString script = new TextString("tradepet2");
            TextString func = new TextString("buyPet");
            DataNode cd = new DataNode();
            TextString key = new TextString();
            key.setValue("pId");
            cd.put(key, petId);
            // isNew is decided from the pet table at send time, not from the slot's flag.
            key.setValue("isNew");
            // isNew = 0 if the player already has this pet, 1 otherwise
            if (gameState.petTable.containsId(petId)) {
                cd.put(key, 0);
            } else {
                cd.put(key, 1);
            }
            GameState serverState = GameState.getInstance();
            gameState.mapNodes.sendRequest(
                serverState.serverHost, screen, script, func,
                1096, cd, true, true, true, buyCallback);
            // Clearing isNew at once hides the tile's marker, because PetTradeScene.draw sees the
            // flag differ from lastFlag and reruns onShow; DialogListener refreshes the level
            // label when the 1096 response arrives.
            this.current.isNew = false;
            return;
        }

        // Purchase failed — show the appropriate dialog
        if (failMsg.matches(this.noTradeMessage)) {
            // Open pet purchase dialog
            SceneCallback purchaseCallback = new SceneCallback();
            // Full storage is recognised by matching noTradeMessage and opens the purchase dialog
            // instead of a warning; its confirmation comes back as kind 3, which calls buyPet or
            // buyFestivePet again depending on the current slot's kind.
            purchaseCallback.setScene(this, 3);
            TextString petName = PetNameLookup.lookupName(1340914);
            PetPurchase purchaseDialog = new PetPurchase();
            purchaseDialog.buy(1, petName, purchaseCallback, null);
            return;
        }

        // Show simple warning card popup
        game.sound.playEffect(13);
        // Every other failure plays sound 13 and shows its message in a card popup.
        CardPopup warningDialog = new CardPopup();
        warningDialog.showVariant(failMsg, 6, 1, null);
    }

    public final void buyFestivePet() {
        new TextString();
        // Only two checks apply here, diamonds against the festive price and then storage; unlike
        // buyPet, there is no level or cooldown check.
        TextString failMsg;
        // Check the festive price
        if (game.petTrade.festivePrice > game.getDiamonds()) {
            failMsg = TextTable.getTextByIndex(922050);
        // Check pet storage
        } else if (game.petTable.petList.isFull()) {
            failMsg = this.noTradeMessage;
        } else {
            failMsg = null;
        }

        if (failMsg == null) {
            // Purchase the festive pet: villagecp/tradepet2/buyFestivePet, mode 1121
            game.sound.playEffect(10);
            DialogListener buyCallback = new DialogListener();
            buyCallback.scene = this;
            ServerRequests requests = game.mapNodes.serverRequests;
            GameState2 gameState = GameState2.getInstance();
            TextString screen = new TextString("villagecp");
            TextString script = new TextString("tradepet2");
            TextString func = new TextString("buyFestivePet");
            // The 1121 request sends an empty DataNode, and its response goes through the same
            // DialogListener path as a normal purchase.
            DataNode cd = new DataNode();
            GameState serverState = GameState.getInstance();
            gameState.mapNodes.sendRequest(
                serverState.serverHost, screen, script, func,
                1121, cd, true, true, true, buyCallback);
            this.current.isNew = false;
            return;
        }

        // Purchase failed - show the appropriate dialog
        if (failMsg.matches(this.noTradeMessage)) {
            // Open pet purchase dialog
            SceneCallback purchaseCallback = new SceneCallback();
            // Same storage-full path as buyPet; confirming returns through kind 3, which falls
            // through to buyFestivePet while the festive slot is current.
            purchaseCallback.setScene(this, 3);
            TextString petName = PetNameLookup.lookupName(1340914);
            PetPurchase purchaseDialog = new PetPurchase();
            purchaseDialog.buy(1, petName, purchaseCallback, null);
            return;
        }

        // Show simple warning card popup
        game.sound.playEffect(13);
        CardPopup warningDialog = new CardPopup();
        warningDialog.showVariant(failMsg, 6, 1, null);
    }

    //  Update time label
    public final void updateTimeLabel() {
        // Does nothing until a slot is selected; the text template is looked up once, cached in
        // petName, and its placeholder0 is filled with the player's level, so level 10 puts 10 in
        // its place.
        if (this.current != null) {
            Label timeLabel = (Label) this.scene.getWidget(24);
            if (this.petName == null) {
                this.petName = ShopText.lookupText(1350954);
            }
            int level = game.getLevel();
            TextString levelStr = TextString.ofInt(level);
            TextString result = this.petName.replaceAll(game.placeholder0, levelStr);
            timeLabel.text = result;
        }
    }

    //  Fields
    public Layout scene;                // main scene layout
    public Container resources;         // loaded resources
    /**
     * Rebuilt on the first update and fitted to layout rect 3 on every draw.
     */
    public ScrollGridView battle;       // pet grid
    /**
     * The slot the buy button acts on, set in update and by SceneCallback kind 1.
     */
    public PetSlot current;             // currently selected pet
    public AnchoredPopup pendingTask;   // popup closed on key press
    public Listener tradeManager;       // notified on dispose
    public Header petInfo;              // page number label
    public Label infoView;              // cooldown time label
    public ImageItem buttonState;       // button state image
    public Button2 petNode;             // pet sprite node
    public Rect petRect;                // sprite viewport rect (for alignment)
    public TextString petName;          // text template for the level label
    /**
     * Compared by text in buyPet and buyFestivePet to tell full storage apart from other failures.
     */
    public TextString noTradeMessage;   // message that opens the purchase dialog
    /**
     * Remaining cooldown seconds; zero or less lets buyPet proceed.
     */
    public int petCount;                // remaining trade cooldown
    public boolean initialized;         // first-update flag
}
