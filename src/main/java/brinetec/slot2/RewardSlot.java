/*
 * Shows one reward in a grid cell, chooses its layout page by reward kind, and reports clicks on
 * it to a listener. bindView rebuilds page 31 to get the cell size, then onShow sets the page: 34
 * for a pet, 35 for a gem, 33 for an enabled plain reward, 32 otherwise. For a pet or gem, onShow
 * builds a MonsterCard or ItemSlot, attaches it as a child placed at child 9's bounds, and keeps
 * it in icon. onShow then disables the buy button when an equal reward sits in
 * game.worldState.boughtItems, and fills the bonus text. draw starts the glow on child 7 for
 * enabled rewards, draws the layout, and then draws the attached children over it.
 */
package brinetec.slot2;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.dragon.DragonState;
import brinetec.dragon.RewardItem;
import brinetec.dragon.TextLookup;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class RewardSlot extends Tile {
    public Container builder;
    public Layout view;
    public RewardItem item;
    /**
     * Set by draw once the glow has started, so draw starts it at most one time per slot.
     */
    public boolean effectPlayed;
    public TextString text;
    /**
     * May be null; update then ignores clicks.
     */
    public Listener listener;
    /** The pet or gem icon that onShow added; the next onShow removes it before it fills the slot. */
    public View2 icon;

    public RewardSlot() {
        text = new TextString();
    }

    @Override
    public final Rect getChildBounds(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean typeOnly) {
        return Scene.findViewIn(this, name, typeOnly);
    }

    @Override
    public final void dispose() {
        Container c = builder;
        if (c != null) {
            c.release();
        }
        Scene.disposeScene(this);
    }

    @Override
    public final void setData(Element data) {
        item = (RewardItem) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.width = (short) viewWidth;
        view.height = (short) viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        // The glow waits for the frames to load. Until then, effectPlayed stays false and the
        // check repeats each frame.
        if (item.enabled && !effectPlayed) {
            Button bonusGlow = (Button) view.child(7);
            if (bonusGlow.image.frames.isLoaded()) {
                // The glow restarts from frame 0 with timeLeft equal to loopTime, so it runs one
                // full 10000 cycle.
                bonusGlow.image.setFrame(0);
                bonusGlow.image.loopTime = 10000;
                bonusGlow.image.timeLeft = bonusGlow.image.loopTime;
                bonusGlow.visible = true;
                effectPlayed = true;
            }
        }
        view.draw(canvas);
        // Children are drawn after the layout, so an embedded pet card or gem slot appears on top
        // of the cell.
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void drawAt(Canvas2 canvas, int x, int y) {
    }

    public final void bindView(Layout layout, Listener listener) {
        view = layout;
        view.page = 31;
        view.rebuild();
        viewWidth = view.width;
        viewHeight = view.height;
        // The grid takes its cells' size from their width and height.
        width = viewWidth;
        height = viewHeight;
        // The listener is kept so createCopy can pass it on to copies.
        this.listener = listener;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 parent, Event event) {
        Scene.attachChild(this, parent, event);
    }

    @Override
    public final void update() {
        // view.update's return value is taken between beginInput and endInput. Only a click that
        // gives state 6 passes the item to the listener, and every other state is ignored.
        Scene.beginInput(this);
        int state = view.update();
        if (InputState.isClicked()) {
            switch (state) {
                case 6:
                    if (listener != null) {
                        listener.onSelect(item);
                    }
                    break;
                default:
                    break;
            }
        }
        Scene.endInput(this);
    }

    @Override
    public final void removeChild(View2 parent, Event event) {
        Scene.detachChild(this, parent, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Element getData() {
        return item;
    }

    @Override
    public final Tile createCopy() {
        Layout v = view.copy();
        RewardSlot slot = new RewardSlot();
        // The copy shares this slot's listener but has no reward, so setData must run before its
        // onShow or draw.
        slot.bindView(v, listener);
        return slot;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // An icon from an earlier onShow is removed and released first, so a slot shown again
        // holds one icon, not one more each time.
        if (icon != null) {
            Scene.detachChild(this, icon, null);
            icon = null;
        }
        // The pet shown is built fresh: its species comes from the roster by the reward's petId,
        // its level comes from the reward, and its star level is fixed at 1.
        if (item.hasPet()) {
            view.page = 34;
            Rect position = view.childBounds(9);
            Pet mon = new Pet();
            int speciesId = item.petId.toInt();
            mon.item = game.petTable.roster.getPetById(speciesId);
            mon.setLevel(item.petLevel);
            mon.setStarLevel(1);
            MonsterCard card = new MonsterCard();
            // The card has its own container with layout 167, so its own dispose releases that
            // container; bindView then sets that layout to page 39.
            card.builder = card.game.createContainer();
            card.builder.load(167, -1);
            card.bindView(card.builder.getLayout(167));
            card.setData(mon);
            Scene.attachChild(this, card, null);
            icon = card;
            // The card is sized to child 9 of the page just chosen, so it fills that spot on the
            // pet page.
            View2.setBounds(card, position.x, position.y, position.width, position.height);
            Label nameLabel = (Label) view.child(8);
            int id = item.petId.toInt();
            nameLabel.text = game.buildingNameTable.getName(id);
        } else if (item.hasGem()) {
            view.page = 35;
            Rect position = view.childBounds(9);
            GemItem gem = new GemItem();
            // A count of 1 makes the embedded slot show ">:1". The gem id is parsed from the
            // reward's text id, like the pet id above.
            gem.count = 1;
            gem.gemId = item.gemId.toInt();
            ItemSlot slot = new ItemSlot();
            slot.builder = slot.game.createContainer();
            slot.builder.load(167, -1);
            slot.bindView(slot.builder.getLayout(167));
            slot.setData(gem);
            Scene.attachChild(this, slot, null);
            icon = slot;
            View2.setBounds(slot, position.x, position.y, position.width, position.height);
            Label nameLabel = (Label) view.child(8);
            int id = item.gemId.toInt();
            nameLabel.text = game.buildingNameTable.getName(id);
        } else {
            if (item.enabled) {
                // Child 7 gets the reward type's sprite; it is the same child that draw starts as
                // the glow for enabled rewards.
                view.page = 33;
                ((Button) view.child(7)).image = game.tileLayer.getDesc(item.rewardType, null);
            } else {
                view.page = 32;
                StatusItem status = (StatusItem) view.child(4);
                status.visible = true;
                // Resource list 25 holds the status sprites. The lowercased reward type selects
                // one: gold 0, food 1, diamond 2, monball 3, reputation 4, mana 5, yueli 6, and
                // any other type 7. E.g. "Gold" lowercases to gold and gets sprite 0.
                ObjectList sprites = view.resources.getList(25);
                // One TextString is reused for every comparison, and setValue replaces its
                // contents each time.
                TextString txt = new TextString();
                TextString name = item.rewardType.toLowerCase();
                txt.setValue("gold");
                if (txt.equalsText(name)) {
                    status.image = (Sprite) sprites.get(0);
                } else {
                    txt.setValue("reputation");
                    if (txt.equalsText(name)) {
                        status.image = (Sprite) sprites.get(4);
                    } else {
                        txt.setValue("mana");
                        if (txt.equalsText(name)) {
                            status.image = (Sprite) sprites.get(5);
                        } else {
                            txt.setValue("monball");
                            if (txt.equalsText(name)) {
                                status.image = (Sprite) sprites.get(3);
                            } else {
                                txt.setValue("diamond");
                                if (txt.equalsText(name)) {
                                    status.image = (Sprite) sprites.get(2);
                                } else {
                                    txt.setValue("food");
                                    if (txt.equalsText(name)) {
                                        status.image = (Sprite) sprites.get(1);
                                    } else {
                                        txt.setValue("yueli");
                                        if (txt.equalsText(name)) {
                                            status.image = (Sprite) sprites.get(6);
                                        } else {
                                            status.image = (Sprite) sprites.get(7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            {
                Label nameLabel = (Label) view.child(8);
                // Plain rewards take their name from describe(), not from the name table used for
                // pets and gems.
                nameLabel.text = item.describe();
            }
        }
        Button buyButton = (Button) view.child(6);
        // The button is reset to enabled with the buy color on every onShow, so a reshown slot
        // whose reward is not bought becomes buyable again.
        buyButton.enabled = true;
        buyButton.color = game.friendList.theme.buyColor;
        DragonState state = game.worldState;
        RewardItem reward = item;
        // an equal reward that was already bought disables the button
        boolean found = false;
        // A bought reward matches when its type is equal and it has the same pet id, the same gem
        // id, or, for a plain reward, the same quantity. E.g. bought gold 100 matches a gold 100
        // reward but not gold 200. The scan runs from the list's end and stops at the first match.
        for (int i = state.boughtItems.size() - 1; i >= 0; --i) {
            RewardItem boughtItem = (RewardItem) state.boughtItems.get(i);
            boolean match = false;
            if (boughtItem.rewardType.equalsText(reward.rewardType)) {
                if (boughtItem.hasPet()) {
                    if (boughtItem.petId.equalsText(reward.petId)) {
                        match = true;
                    }
                } else if (boughtItem.hasGem()) {
                    if (boughtItem.gemId.equalsText(reward.gemId)) {
                        match = true;
                    }
                } else if (boughtItem.quantity == reward.quantity) {
                    match = true;
                }
            }
            if (match) {
                found = true;
                break;
            }
        }
        if (found) {
            buyButton.enabled = false;
            buyButton.color = game.friendList.theme.soldOutColor;
        }
        // Every placeholderTag in the looked-up text is replaced with the bonus, e.g. bonus 20
        // puts "20" at each tag.
        TextString template = TextLookup.lookup(1396036);
        TextString value = TextString.ofInt(item.bonus);
        TextString bonusText = template.replaceAll(game.placeholderTag, value);
        Label bonusLabel = (Label) view.child(19);
        bonusLabel.text = bonusText;
    }
}
