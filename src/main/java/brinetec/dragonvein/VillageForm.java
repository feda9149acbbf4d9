/*
 * Shows the evolution requirements of one vein, held as the Pet village, and sends the evolution
 * request. The first update loads layout 176, binds the two label images and builds the slot
 * panels through ensureSlots, so update must run before render, which reads panel and both labels.
 * Each render rewrites four requirement texts from the world state's Evolution entry. Each update
 * polls one click: id 1 validates and requests evolution, and ids 45, 47, 48 and 49 show popups
 * with unformatted numbers. The response reaches the parent DragonVeinForm, which calls
 * ensureSlots again.
 */
package brinetec.dragonvein;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.dragon.Evolution;
import brinetec.dragon.TextLookup;
import brinetec.companion.Pet;
import brinetec.popup2.AnchoredPopup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.server2.ResponseHandler;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageForm extends Scene {
    public Layout panel;
    public Listener listener;
    public Pet village;
    public int pendingCount;

    public Button2 maxLabel;
    public Button2 currentLabel;
    public MonsterPanel slotA;
    public MonsterPanel slotB;
    public Rect slotASprite;
    public Rect slotBSprite;
    public boolean initialized;
    public Container uiRoot;

    public VillageForm() {
        this.uiRoot = game.createContainer();
    }

    /**
     * Compares building points with goldCost * 10000: goldCost 5 needs 50000, so with 30000 points
     * the owned part is wrapped in the `cff0000 … `C markup. Without an Evolution entry the
     * required part reads "???". formatted chooses formatMoneyWan over plain digits.
     */
    private TextString buildCapacityText(boolean formatted) {
        Evolution evolution = game.worldState.findEvolution(this.village.item.id);
        int points = game.getBuildingPoints();
        TextString pointsText = formatted ? GameState2.formatMoneyWan(points) : TextString.ofInt(points);
        TextString builder = new TextString();
        TextString result;
        if(evolution != null) {
            int required = evolution.goldCost * 10000;
            TextString requiredText = formatted ? GameState2.formatMoneyWan(required) : TextString.ofInt(required);
            if(points < required) {
                result = builder.appendString("`cff0000").append2(pointsText).appendString("`C");
            }
            else {
                result = builder.append2(pointsText);
            }

            result = result.appendString("/").append2(requiredText);
        }
        else {
            result = builder.append2(pointsText).appendString("/???");
        }

        return result;
    }

    /**
     * Same shape for the count of gift item 999 against lxdCount; without an Evolution entry the
     * owned count is appended as plain digits whatever formatted says.
     */
    private TextString buildTroopText(boolean formatted) {
        Evolution evolution = game.worldState.findEvolution(this.village.item.id);
        int owned = game.giftStore.getCount(999);
        TextString ownedText = formatted ? GameState2.formatMoneyWan(owned) : TextString.ofInt(owned);
        TextString builder = new TextString();
        TextString result;
        if(evolution != null) {
            TextString requiredText = formatted ? GameState2.formatMoneyWan(evolution.lxdCount) : TextString.ofInt(evolution.lxdCount);
            if(owned < evolution.lxdCount) {
                result = builder.appendString("`cff0000").append2(ownedText).appendString("`C");
            }
            else {
                result = builder.append2(ownedText);
            }

            result = result.appendString("/").append2(requiredText);
        }
        else {
            result = builder.appendInt(owned).appendString("/???");
        }

        return result;
    }

    /**
     * Here the material is the vein's own item id, counted in the gift store against
     * venationCount.
     */
    private TextString buildHouseText(boolean formatted) {
        Evolution evolution = game.worldState.findEvolution(this.village.item.id);
        int materialId = this.village.item.id;
        int owned = game.giftStore.getCount(materialId);
        TextString ownedText = formatted ? GameState2.formatMoneyWan(owned) : TextString.ofInt(owned);
        TextString builder = new TextString();
        TextString result;
        if(evolution != null) {
            TextString requiredText = formatted ? GameState2.formatMoneyWan(evolution.venationCount) : TextString.ofInt(evolution.venationCount);
            if(owned < evolution.venationCount) {
                result = builder.appendString("`cff0000").append2(ownedText).appendString("`C");
            }
            else {
                result = builder.append2(ownedText);
            }

            result = result.appendString("/").append2(requiredText);
        }
        else {
            result = builder.appendInt(owned).appendString("/???");
        }

        return result;
    }

    /**
     * Compares the level with requiredLevel, always as plain digits; a level equal to the
     * requirement is not marked.
     */
    private TextString buildLevelText() {
        Evolution evolution = game.worldState.findEvolution(this.village.item.id);
        int level = this.village.getLevel();
        TextString builder = new TextString();
        TextString result;
        if(evolution != null) {
            if(level < evolution.requiredLevel) {
                result = builder.appendString("`cff0000").appendInt(level).appendString("`C");
            }
            else {
                result = builder.appendInt(level);
            }

            result = result.appendString("/").appendInt(evolution.requiredLevel);
        }
        else {
            result = builder.appendInt(level).appendString("/???");
        }

        return result;
    }

    @Override
    public final Rect findChild(int id) {
        return null;
    }

    @Override
    public final View2 createWidget(TextString name, boolean visible) {
        return Scene.createWidgetOf(this, name, visible);
    }

    @Override
    public final void release() {
        // Clears the container, reports a null result to any listener, then runs the Scene
        // teardown.
        this.uiRoot.clear();
        if(this.listener != null) {
            this.listener.onResult(null);
        }

        Scene.releaseOf(this);
    }

    @Override
    public final void render(Canvas2 canvas) {
        // Position, alpha and the four requirement texts in widgets 49, 48, 47 and 45 are rebuilt
        // on every frame, so changed counts show without any refresh call.
        int color = Canvas2.mix(super.tint, super.alpha);
        this.panel.x = (short)View2.screenX(this);
        this.panel.y = (short)View2.screenY(this);
        this.panel.alpha = color;
        ((CardSprite)this.panel.findWidget(49)).text = this.buildCapacityText(true);
        ((CardSprite)this.panel.findWidget(48)).text = this.buildTroopText(true);
        ((CardSprite)this.panel.findWidget(47)).text = this.buildHouseText(true);
        ((CardSprite)this.panel.findWidget(45)).text = this.buildLevelText();
        // Each label image is scaled once, on the first frame its resource is loaded, to 7000,
        // seven tenths of the 10000 the cloud effects treat as natural size; inited stops this
        // from repeating.
        if(!this.maxLabel.inited && this.maxLabel.image.resource.isLoaded()) {
            this.maxLabel.inited = true;
            this.maxLabel.image.scaleY = 7000;
            this.maxLabel.image.scaleX = this.maxLabel.image.scaleY;
        }

        if(!this.currentLabel.inited && this.currentLabel.image.resource.isLoaded()) {
            this.currentLabel.inited = true;
            this.currentLabel.image.scaleY = 7000;
            this.currentLabel.image.scaleX = this.currentLabel.image.scaleY;
        }

        // The clip limits the panel to this scene's width and height, measured from the panel's
        // position, and restore lifts it before the child views are drawn.
        canvas.save();
        canvas.clipRect(this.panel.x, this.panel.y, super.width, super.height);
        this.panel.draw(canvas);
        canvas.restore();
        Scene.renderOf(this, canvas);
    }

    @Override
    public final void attachTo(Event event) {
        View2.attachEvent(this, event);
    }

    @Override
    public final void attachChild(View2 child, Event transition) {
        Scene.addChild(this, child, transition);
    }

    @Override
    public final void update() {
        // One-time setup on the first update: page 9 is laid out before bounds 53 and 4 are read,
        // and their positions are kept for placing the slot panels.
        if(!this.initialized) {
            this.initialized = true;
            this.uiRoot.load(176, -1);
            this.panel = this.uiRoot.getLayout(176);
            this.panel.page = 9;
            this.panel.layout();
            this.slotASprite = this.panel.getBounds(53);
            this.slotBSprite = this.panel.getBounds(4);
            this.maxLabel = (Button2)this.panel.findWidget(50);
            this.currentLabel = (Button2)this.panel.findWidget(51);
            // Label 50 shows item 999's image and label 51 the vein's own item, matching the two
            // material texts; inited false lets render scale them once they load.
            this.maxLabel.image = game.tileLayer.getDescByIndex(999, null);
            this.maxLabel.inited = false;
            int materialId = this.village.item.id;
            this.currentLabel.image = game.tileLayer.getDescByIndex(materialId, null);
            this.currentLabel.inited = false;
            // This runs last because it reads panel bounds and the two rects just stored.
            this.ensureSlots();
        }

        Scene.beginUpdate(this);
        switch(this.panel.pollClick()) {
        case 1: {
            // Evolve: check stage, level, gold and both materials, then send the request.
            Evolution evolution = game.worldState.findEvolution(this.village.item.id);
            // Stage 3 or above is refused before the Evolution entry is checked; a missing entry
            // then ends the click without any message.
            boolean belowMaxStage = this.village.item.template.stage < 3;
            if(!belowMaxStage) {
                TextString message = TextLookup.lookup(1396070);
                new CardPopup().showVariant(message, 6, 1, null);
                break;
            }

            if(evolution == null) {
                break;
            }

            // The checks run in the order level, gold, item 999, then the vein's own item, and the
            // first failure shows its message in a CardPopup and stops. Gold uses the same
            // goldCost * 10000 as buildCapacityText.
            boolean levelReached = this.village.getLevel() >= evolution.requiredLevel;
            if(!levelReached) {
                TextString message = TextLookup.lookup(1396065);
                new CardPopup().showVariant(message, 6, 1, null);
                break;
            }

            boolean enoughGold = GameState2.getInstance().getBuildingPoints() >= evolution.goldCost * 10000;
            if(!enoughGold) {
                TextString message = TextTable.getTextByIndex(922066);
                new CardPopup().showVariant(message, 6, 1, null);
                break;
            }

            boolean enoughLxd = GameState2.getInstance().giftStore.getCount(999) >= evolution.lxdCount;
            if(!enoughLxd) {
                TextString template = TextLookup.lookup(1396064);
                TextString itemName = game.buildingNameTable.getName(999);
                // The template's placeholder is replaced by the missing item's name.
                TextString message = template.replaceAll(game.placeholder, itemName);
                new CardPopup().showVariant(message, 6, 1, null);
                break;
            }

            boolean enoughVenation = GameState2.getInstance().giftStore.getCount(this.village.item.id) >= evolution.venationCount;
            if(!enoughVenation) {
                TextString template = TextLookup.lookup(1396064);
                int materialId = this.village.item.id;
                TextString itemName = game.buildingNameTable.getName(materialId);
                TextString message = template.replaceAll(game.placeholder, itemName);
                new CardPopup().showVariant(message, 6, 1, null);
                break;
            }

            DragonVeinPacketListener callback = new DragonVeinPacketListener();
            // The parent is cast to DragonVeinForm, so this view must be a child of one; the
            // callback refreshes that form when a response with code 11207 arrives.
            callback.form = (DragonVeinForm)super.parent;
            ResponseHandler handler = game.mapNodes.serverResponseHandler;
            int petId = this.village.petId;
            GameState2 gameState = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString group = new TextString("dragon");
            TextString action = new TextString("evolution");
            DataNode params = new DataNode();
            params.put(new TextString("mypId"), petId);
            GameState2 session = GameState2.getInstance();
            // The request goes to the session's serverHost as villagecp/dragon/evolution with code
            // 11207, the code DragonVeinPacketListener waits for, and carries the vein's petId as
            // mypId.
            gameState.mapNodes.request(session.serverHost, module, group, action, 11207, params, true, true, true, callback);
            break;
        }
        case 45: {
            // Tapping a requirement plays sound 0 and shows its full, unformatted text beside the
            // tapped widget, with the popup timer set to 90.
            game.sound.playEffect(0);
            Rect bounds = this.panel.getBounds(45);
            TextString text = TextTable.getTextByIndex(922094).appendString(" ").append2(this.buildLevelText());
            AnchoredPopup popup = new AnchoredPopup();
            popup.placeNear(text, bounds.x, bounds.y, bounds.width, bounds.height, 32, super.width);
            popup.timer = 90;
            break;
        }
        case 47: {
            game.sound.playEffect(0);
            Rect bounds = this.panel.getBounds(47);
            int materialId = this.village.item.id;
            // This label is the vein's own item name, while 45 and 49 use text-table labels and 48
            // uses item 999's name.
            TextString text = game.buildingNameTable.getName(materialId).appendString(" ").append2(this.buildHouseText(false));
            AnchoredPopup popup = new AnchoredPopup();
            popup.placeNear(text, bounds.x, bounds.y, bounds.width, bounds.height, 32, super.width);
            popup.timer = 90;
            break;
        }
        case 48: {
            game.sound.playEffect(0);
            Rect bounds = this.panel.getBounds(48);
            TextString text = game.buildingNameTable.getName(999).appendString(" ").append2(this.buildTroopText(false));
            AnchoredPopup popup = new AnchoredPopup();
            popup.placeNear(text, bounds.x, bounds.y, bounds.width, bounds.height, 32, super.width);
            popup.timer = 90;
            break;
        }
        case 49: {
            game.sound.playEffect(0);
            Rect bounds = this.panel.getBounds(49);
            TextString text = TextTable.getTextByIndex(922044).appendString(" ").append2(this.buildCapacityText(false));
            AnchoredPopup popup = new AnchoredPopup();
            popup.placeNear(text, bounds.x, bounds.y, bounds.width, bounds.height, 32, super.width);
            popup.timer = 90;
            break;
        }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void detachChild(View2 child, Event transition) {
        Scene.removeChild(this, child, transition);
    }

    @Override
    public final boolean isDone() {
        return View2.checkDone(this);
    }

    public final void ensureSlots() {
        // Both panels are always rebuilt: any existing ones are removed here first, so the null
        // checks below always pass.
        if(this.slotA != null) {
            Scene.removeChild(this, this.slotA, null);
            this.slotA = null;
        }

        if(this.slotB != null) {
            Scene.removeChild(this, this.slotB, null);
            this.slotB = null;
        }

        if(this.slotA == null) {
            Rect bounds = this.panel.getBounds(53);
            this.slotA = new MonsterPanel();
            // The panel gets a fresh Pet that shares the item and copies the level, so a later
            // level change shows only after ensureSlots runs again.
            Pet current = new Pet();
            current.item = this.village.item;
            current.setLevel(this.village.getLevel());
            this.slotA.bindMonster(current);
            Scene.addChild(this, this.slotA, null);
            // The position comes from the rect stored at the first update, and the size from the
            // current bounds.
            View2.setBounds(this.slotA, this.slotASprite.x, this.slotASprite.y, bounds.width, bounds.height);
        }

        if(this.slotB == null) {
            Rect bounds = this.panel.getBounds(4);
            this.slotB = new MonsterPanel();
            Pet next = null;
            // Below stage 3, the next form is the Pet with id + 1 at the same level, so item 3001
            // shows 3002; at stage 3 or above slotB is bound to null.
            if(this.village.item.template.stage < 3) {
                int nextId = this.village.item.id + 1;
                next = new Pet();
                next.item = game.petTable.roster.getPetById(nextId);
                next.setLevel(this.village.getLevel());
            }

            this.slotB.bindMonster(next);
            Scene.addChild(this, this.slotB, null);
            View2.setBounds(this.slotB, this.slotBSprite.x, this.slotBSprite.y, bounds.width, bounds.height);
        }
    }
}
