package brinetec.guild3;

import brinetec.data.BaseEntry;
import brinetec.ui.dialog.Tile;
import brinetec.gem.GemInfo;
import brinetec.guild.ItemNames;
import brinetec.guild.RewardEntry;
import brinetec.pet.PetInfo;
import brinetec.battle5.Action;
import brinetec.ui.Listener;
import brinetec.ui.View;
import brinetec.ui.Views;
import brinetec.util.Graphics;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.SpriteView;

/**
 * One reward tile in the guild shop item list. The shop screen builds one configured instance, and
 * createCopy makes new tiles from it over copied layouts; setData(BaseEntry) and onShow then fill
 * each tile.
 */
public final class GuildShopItemScreen extends Tile {
    public RewardEntry item;
    public Container container;
    public Layout layout;
    /**
     * Set once the guide button has been started, so later draws do not reset its frame and scale
     * again.
     */
    public boolean guideShown;
    public Listener callback;
    public TextString buffer = new TextString();

    @Override
    public final Rect getView(int index) {
        return null;
    }

    @Override
    public final View openSubscreen(TextString name, boolean deep) {
        return Views.findChild(this, name, deep);
    }

    @Override
    public final void refresh(Graphics graphics) {
        // Bounds and opacity are copied from the view on every draw, so the layout always draws at
        // the tile's current position and blended alpha.
        this.layout.x = (short) View.getX(this);
        this.layout.y = (short) View.getY(this);
        this.layout.width = (short) this.screenWidth;
        this.layout.height = (short) this.screenHeight;
        this.layout.opacity = Graphics.mixAlpha(this.alpha, this.parentAlpha);
        // Starts the guide animation once the item image has loaded
        if ((this.item.isItem()) && (!this.guideShown)) {
            Button2 guideButton = (Button2) this.layout.getComponent(7);
            if (guideButton.image.state.isLoaded()) {
                guideButton.image.setFrame(0);
                // Half size, taking 10000 as full scale, the same base the shop screen uses when
                // fitting its background.
                guideButton.image.scaleX = 5000;
                guideButton.image.scaleY = guideButton.image.scaleX;
                guideButton.active = true;
                this.guideShown = true;
            }
        }
        this.layout.draw(graphics);
        Views.drawChildren(this, graphics);
    }

    @Override
    public final void setData(BaseEntry entry) {
        this.item = ((RewardEntry) entry);
    }

    /**
     * Measures the layout at frame 26, so that frame sets the tile's own size. The callback may be
     * null; update then ignores buy presses.
     */
    public final void setData(Layout layout, Listener callback) {
        this.layout = layout;
        this.layout.frame = 26;
        this.layout.measure();
        this.screenWidth = this.layout.width;
        this.screenHeight = this.layout.height;
        this.callback = callback;
    }

    @Override
    public final void attachAction(View child, Action action) {
        Views.addChild(this, child, action);
    }

    @Override
    public final void bindAction(Action action) {
        View.dispatch(this, action);
    }

    @Override
    public final void detachAction(View child, Action action) {
        Views.removeChild(this, child, action);
    }

    @Override
    public final void drawExtra(Graphics graphics, int x, int y) {
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void dispose() {
        // Tiles made by createCopy are given no container, so release is skipped for them.
        if (this.container != null) {
            this.container.release();
        }
        Views.disposeChildren(this);
    }

    @Override
    public final BaseEntry getData() {
        return this.item;
    }

    @Override
    public final Tile createCopy() {
        // The layout is copied rather than shared, so each tile can switch frames and set labels
        // without touching the original. The copy gets no item, container or guideShown state; it
        // has no data until setData(BaseEntry).
        Layout copiedLayout = this.layout.copy();
        GuildShopItemScreen copy = new GuildShopItemScreen();
        copy.setData(copiedLayout, this.callback);
        return copy;
    }

    @Override
    public final boolean canClose() {
        return View.isBlocked(this);
    }

    @Override
    public final void onShow() {
        // The frame is chosen by reward kind: pet 29, gem 30, item 28, anything else 27. Every
        // kind uses component 8 for the name and component 6 for the buy button.
        if (this.item.isPet()) {
            this.layout.frame = 29;
            Rect iconRect = this.layout.getRect(9);
            PetInfo pet = new PetInfo();
            int petId = this.item.petId.toInt();
            pet.template = this.game.pets.catalog.get(petId);
            pet.setLevel(this.item.petLevel);
            pet.setMode(1);
            PetTile petTile = new PetTile();
            petTile.init();
            petTile.setPet(pet);
            Views.addChild(this, petTile, null);
            View.setBounds(petTile, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            Label nameLabel = (Label) this.layout.getComponent(8);
            // The name is looked up with the same id that picked the pet template.
            int nameId = this.item.petId.toInt();
            nameLabel.text = this.game.names.get(nameId);
        } else if (this.item.isGem()) {
            this.layout.frame = 30;
            Rect iconRect = this.layout.getRect(9);
            GemInfo gem = new GemInfo();
            gem.count = 1;
            gem.id = this.item.gemId.toInt();
            GemTile gemTile = new GemTile();
            gemTile.init();
            gemTile.setGem(gem);
            Views.addChild(this, gemTile, null);
            View.setBounds(gemTile, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            Label nameLabel = (Label) this.layout.getComponent(8);
            int nameId = this.item.gemId.toInt();
            nameLabel.text = this.game.names.get(nameId);
        } else {
            if (this.item.isItem()) {
                this.layout.frame = 28;
                Button2 imageButton = (Button2) this.layout.getComponent(7);
                // refresh waits for this image to finish loading before it starts the guide
                // animation.
                imageButton.image = this.game.images.load(this.item.itemKey, null);
            } else {
                this.layout.frame = 27;
                SpriteView iconView = (SpriteView) this.layout.getComponent(4);
                iconView.active = true;
                ObjectList icons = this.layout.resources.getList(25);
                TextString key = new TextString();
                TextString itemKey = this.item.itemKey.copy();
                // Picks the resource icon matching the item key
                key.set("gold");
                if (key.matches(itemKey)) {
                    iconView.sprite = ((Sprite) icons.get(0));
                } else {
                    key.set("reputation");
                    if (key.matches(itemKey)) {
                        iconView.sprite = ((Sprite) icons.get(4));
                    } else {
                        key.set("mana");
                        if (key.matches(itemKey)) {
                            iconView.sprite = ((Sprite) icons.get(5));
                        } else {
                            key.set("monball");
                            if (key.matches(itemKey)) {
                                iconView.sprite = ((Sprite) icons.get(3));
                            } else {
                                key.set("diamond");
                                if (key.matches(itemKey)) {
                                    iconView.sprite = ((Sprite) icons.get(2));
                                } else {
                                    key.set("food");
                                    if (key.matches(itemKey)) {
                                        iconView.sprite = ((Sprite) icons.get(1));
                                    } else {
                                        key.set("yueli");
                                        if (key.matches(itemKey)) {
                                            iconView.sprite = ((Sprite) icons.get(6));
                                        } else {
                                            // Any key not in the list above falls back to icon 7.
                                            iconView.sprite = ((Sprite) icons.get(7));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ((Label) this.layout.getComponent(8)).text = this.item.getDisplayName();
        }
        // The button is reset to enabled first, so a disabled state from an earlier onShow does
        // not carry over to another entry.
        Button buyButton = (Button) this.layout.getComponent(6);
        buyButton.enabled = true;
        buyButton.color = this.game.theme.palette.enabledColor;
        // Sold-out items get a disabled buy button
        if (!this.item.special) {
            if (this.game.guild.shop.isSoldOut(this.item)) {
                buyButton.enabled = false;
                buyButton.color = this.game.theme.palette.disabledColor;
            }
        } else if (this.game.guild.shop.isSpecialSoldOut(this.item)) {
            buyButton.enabled = false;
            buyButton.color = this.game.theme.palette.disabledColor;
        }
        // The price is put into the localized format at placeholder0.
        TextString priceFormat = ItemNames.get(1112514);
        TextString priceValue = TextString.valueOf(this.item.price);
        TextString priceText = priceFormat.replace(this.game.placeholder0, priceValue);
        Label priceLabel = (Label) this.layout.getComponent(19);
        priceLabel.text = priceText;
    }

    @Override
    public final void update() {
        Views.beginUpdate(this);
        int pressedId = this.layout.getPressedId();
        // A buy fires on release, and only when the pressed component is 6, the buy button.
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
        Views.endUpdate(this);
    }

    @Override
    public final void onHide() {
    }
}
