/*
 * Draws and drives one reward tile of the guild shop's item list. onShow picks a layout page by
 * the reward's kind (pet 29, gem 30, item type 28, anything else 27) and fills the icon, name, buy
 * button and price; draw places the layout at the tile's current position each frame; update hands
 * the reward to the callback when the buy button, component 6, is released. setData(Element) must
 * run before draw, onShow or update, since all three read item.
 */
package brinetec.guild3;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.gem2.GemItem;
import brinetec.guild.ItemNames;
import brinetec.guild.RewardEntry;
import brinetec.companion.Pet;
import brinetec.slot2.ItemSlot;
import brinetec.slot2.MonsterCard;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.graphics.Board;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.SpriteView;

/**
 * One reward tile in the guild shop item list. The shop screen builds one configured instance, and
 * createCopy makes new tiles from it over copied layouts; setData(Element) and onShow then fill
 * each tile.
 */
public final class GuildShopItemScreen extends Tile {
    /**
     * Null until setData(Element); each copy holds its own.
     */
    public RewardEntry item;
    /**
     * Set only on the template tile the screen builds; copies leave it null, so dispose releases
     * it only there.
     */
    public Container container;
    public Layout layout;
    /**
     * Cleared by setData(Element), so a tile given a new item runs the guide start in draw again.
     */
    public boolean guideShown;
    /**
     * Called with item when buy is released; createCopy passes the same listener to every copy.
     */
    public Listener callback;
    /** The pet or gem icon that onShow added; the next onShow removes it before it fills the tile. */
    public View2 icon;
    public TextString buffer = new TextString();

    @Override
    public final Rect getView(int index) {
        return null;
    }

    @Override
    public final View2 openSubscreen(TextString name, boolean deep) {
        return Scene.findChild(this, name, deep);
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // The layout draws at its own coordinates, so the tile's absolute position, size and
        // combined alpha are copied in every frame, and a tile moved by scrolling follows.
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        // Starts the guide animation once the item image has loaded
        if ((this.item.isItemType()) && (!this.guideShown)) {
            // Component 7's image is set in onShow for item-type rewards; until its resource has
            // loaded nothing changes and the check repeats next frame. Scale 5000 on both axes is
            // half size, with 10000 as full size, as GuildShopScreen.draw treats it.
            Button2 guideButton = (Button2) this.layout.getComponent(7);
            if (guideButton.image.resource.isLoaded()) {
                guideButton.image.setFrame(0);
                guideButton.image.scaleX = 5000;
                guideButton.image.scaleY = guideButton.image.scaleX;
                guideButton.enabled = true;
                this.guideShown = true;
            }
        }
        this.layout.draw(graphics);
        Scene.drawChildren(this, graphics);
    }

    @Override
    public final void setData(Element entry) {
        // Any Element that is not a RewardEntry fails this cast with a ClassCastException.
        this.item = ((RewardEntry) entry);
        this.guideShown = false;
    }

    public final void setData(Layout layout, Listener callback) {
        this.layout = layout;
        // Page 26 is set before measure, so the tile's width and height come from that page and
        // stay fixed when onShow switches to pages 27 to 30.
        this.layout.page = 26;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
        this.callback = callback;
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
    public final void detachAction(View2 child, Event action) {
        Scene.removeChild(this, child, action);
    }

    @Override
    public final void drawExtra(Canvas2 graphics, int x, int y) {
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void dispose() {
        if (this.container != null) {
            this.container.release();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final Element getData() {
        return this.item;
    }

    @Override
    public final Tile createCopy() {
        // The layout is copied rather than shared, so each tile can switch frames and set labels
        // without touching the original. The copy gets no item, container or guideShown state; it
        // has no data until setData(Element).
        Layout copiedLayout = this.layout.copy();
        GuildShopItemScreen copy = new GuildShopItemScreen();
        copy.setData(copiedLayout, this.callback);
        return copy;
    }

    @Override
    public final boolean canClose() {
        return View2.isBlocked(this);
    }

    @Override
    public final void onShow() {
        // An icon from an earlier onShow is removed and released first, so a tile shown again
        // holds one icon, not one more each time.
        if (this.icon != null) {
            Scene.removeChild(this, this.icon, null);
            this.icon = null;
        }
        // Pets and gems get a live card from layout 167 placed over rect 9 of their page, and
        // their name label reads buildingNameTable with the id parsed from petName or gemName.
        if (this.item.hasPet()) {
            this.layout.page = 29;
            Rect iconRect = this.layout.getRect(9);
            Pet pet = new Pet();
            int petId = this.item.petName.toInt();
            pet.item = this.game.petTable.roster.getPetById(petId);
            // The card shows the reward's pet level but a fixed star level of 1.
            pet.setLevel(this.item.petLevel);
            pet.setStarLevel(1);
            MonsterCard petTile = new MonsterCard();
            petTile.builder = petTile.game.createContainer();
            petTile.builder.load(167, -1);
            petTile.bindView(petTile.builder.getLayout(167));
            petTile.setData(pet);
            Scene.addChild(this, petTile, null);
            this.icon = petTile;
            View2.setBounds(petTile, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            Label nameLabel = (Label) this.layout.getComponent(8);
            int nameId = this.item.petName.toInt();
            nameLabel.text = this.game.buildingNameTable.getName(nameId);
        } else if (this.item.hasGem()) {
            this.layout.page = 30;
            Rect iconRect = this.layout.getRect(9);
            GemItem gem = new GemItem();
            // A gem reward is shown as a single gem, count 1, whatever the reward's amount.
            gem.count = 1;
            gem.gemId = this.item.gemName.toInt();
            ItemSlot gemTile = new ItemSlot();
            gemTile.builder = gemTile.game.createContainer();
            gemTile.builder.load(167, -1);
            gemTile.bindView(gemTile.builder.getLayout(167));
            gemTile.setData(gem);
            Scene.addChild(this, gemTile, null);
            this.icon = gemTile;
            View2.setBounds(gemTile, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            Label nameLabel = (Label) this.layout.getComponent(8);
            int nameId = this.item.gemName.toInt();
            nameLabel.text = this.game.buildingNameTable.getName(nameId);
        } else {
            if (this.item.isItemType()) {
                this.layout.page = 28;
                Button2 imageButton = (Button2) this.layout.getComponent(7);
                // Item rewards show their image on button 7, the one draw later scales once it has
                // loaded.
                imageButton.image = this.game.tileLayer.getDesc(this.item.type, null);
            } else {
                this.layout.page = 27;
                SpriteView iconView = (SpriteView) this.layout.getComponent(4);
                iconView.enabled = true;
                // List 25 of the layout resources holds the resource icons; the chain below maps
                // gold to 0, food 1, diamond 2, monball 3, reputation 4, mana 5, yueli 6 and any
                // other type to 7. For example a type of mana sets icon 5.
                ObjectList icons = this.layout.resources.getList(25);
                TextString key = new TextString();
                TextString itemKey = this.item.type.copy();
                // Picks the resource icon matching the item key
                key.set("gold");
                if (key.matches(itemKey)) {
                    iconView.image = ((Board) icons.get(0));
                } else {
                    key.set("reputation");
                    if (key.matches(itemKey)) {
                        iconView.image = ((Board) icons.get(4));
                    } else {
                        key.set("mana");
                        if (key.matches(itemKey)) {
                            iconView.image = ((Board) icons.get(5));
                        } else {
                            key.set("monball");
                            if (key.matches(itemKey)) {
                                iconView.image = ((Board) icons.get(3));
                            } else {
                                key.set("diamond");
                                if (key.matches(itemKey)) {
                                    iconView.image = ((Board) icons.get(2));
                                } else {
                                    key.set("food");
                                    if (key.matches(itemKey)) {
                                        iconView.image = ((Board) icons.get(1));
                                    } else {
                                        key.set("yueli");
                                        if (key.matches(itemKey)) {
                                            iconView.image = ((Board) icons.get(6));
                                        } else {
                                            iconView.image = ((Board) icons.get(7));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ((Label) this.layout.getComponent(8)).text = this.item.describe();
        }
        // The button is enabled and recolored on every onShow before the sold-out checks, so a
        // tile reused for another reward does not keep an earlier disabled state.
        Button buyButton = (Button) this.layout.getComponent(6);
        buyButton.enabled = true;
        buyButton.color = this.game.arenaSettings.palette.enabledColor;
        // Sold-out items get a disabled buy button
        if (!this.item.flag) {
            // The reward's flag picks the check: matchesFirst when flag is false, matchesSecond
            // when it is true; the same flag sends isEsp with a purchase.
            if (this.game.guilds.guildShop.matchesFirst(this.item)) {
                buyButton.enabled = false;
                buyButton.color = this.game.arenaSettings.palette.disabledColor;
            }
        } else if (this.game.guilds.guildShop.matchesSecond(this.item)) {
            buyButton.enabled = false;
            buyButton.color = this.game.arenaSettings.palette.disabledColor;
        }
        // The price text fills the first placeholder of text 1112514 with detail, the value
        // GuildShopActionListener compares with ruleId; a detail of 300 puts 300 in the text.
        TextString priceFormat = ItemNames.get(1112514);
        TextString priceValue = TextString.valueOf(this.item.detail);
        TextString priceText = priceFormat.replace(this.game.placeholder0, priceValue);
        Label priceLabel = (Label) this.layout.getComponent(19);
        priceLabel.text = priceText;
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A purchase fires only on the release, and only if the layout reports button 6 as the
        // pressed one; without a callback the press does nothing.
        int pressedId = this.layout.getPressedId();
        if (InputState.isReleased()) {
            switch (pressedId) {
                case 6:
                    if (this.callback != null) {
                        this.callback.handleAction(this.item);
                    }
                    break;
                default:
                    break;
            }
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void onHide() {
    }
}
