/*
 * Renders one gacha pool tile in the menu's picker and starts a draw from it. setData stores the
 * tile's GachaSlot, and draw uses its slotIndex to look up the pool entry and chooses between a
 * free-draw state and a countdown-with-gold state. A click on either button calls drawPet, which
 * checks pet space and gold, then asks GachaHelper to send the request with a GachaResultHandler
 * that shows the outcome. bindLayout must run before draw or update, because it fills the layout
 * and widget fields.
 */
package brinetec.village11;

import brinetec.config.TextTable;
import brinetec.gacha.GachaHelper;
import brinetec.gacha2.GachaEntry;
import brinetec.gacha2.GachaSlot;
import brinetec.gacha2.GachaText;
import brinetec.base.Element;
import brinetec.companion.PetNameLookup;
import brinetec.petshop.PetPurchase;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GachaDrawScreen extends Tile {
    /**
     * Set by GachaMenuScreen for the template tile; copies from createCopy leave it null, which
     * the check in dispose allows for.
     */
    public Container scene;
    public Layout layout;
    public GachaSlot drawInfo;
    public CardSprite title;
    public Label costText;
    public Button drawButton;
    public Button cancelButton;
    public Header priceText;
    /**
     * Templates are read once in bindLayout; draw replaces placeholder0 in each.
     */
    public TextString costLabel;
    public TextString eggLabel;
    public TextString priceFormat;
    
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
        if (this.scene != null) {
            this.scene.dispose();
        }
        Scene.detach(this);
    }
    
    @Override
    public final void setData(Element data) {
        this.drawInfo = (GachaSlot) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        GachaEntry entry;
        int x;
        int y;
        int servTime;
        TextString s0;
        TextString s1;
        
        x = View2.getX(this);
        y = View2.getY(this);
        this.layout.x = (short) x;
        this.layout.y = (short) y;
        this.layout.width = (short) this.width;
        this.layout.height = (short) this.height;
        this.layout.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
        // servTime first holds the entry count and is then reused for the current time from
        // calendarEnd. A slotIndex at or past the count skips all text updates, but the layout is
        // still drawn.
        servTime = this.game.worshipState.entries.size();
        if (this.drawInfo.slotIndex < servTime) {
            entry = (GachaEntry) this.game.worshipState.entries.get(this.drawInfo.slotIndex);
            // The title card shows firstDesc only while fbExhausted is set; otherwise it is
            // hidden.
            if (this.drawInfo.fbExhausted) {
                this.title.inited = true;
                this.title.text = entry.firstDesc;
            } else {
                this.title.inited = false;
            }
            servTime = this.game.calendarEnd.getValue();
            // The tile is in the free state once the current time has reached freeTime. drawPet
            // uses the same comparison, so the state shown here matches the request's isFree.
            if (servTime >= this.drawInfo.freeTime) {
                // A freeTimes of 0 or 1 uses the plain text 1092412; a value of 3 gives
                // priceFormat with placeholder0 replaced by "3".
                if (this.drawInfo.freeTimes <= 1) {
                    this.costText.text = GachaText.textById(1092412);
                } else {
                    s0 = TextString.ofInt(this.drawInfo.freeTimes);
                    this.costText.text = this.priceFormat.replaceAll(
                        this.game.placeholder0, s0
                    );
                }
                this.drawButton.text = GachaText.textById(1092411);
                this.drawButton.inited = true;
                this.cancelButton.inited = false;
            } else {
                // Countdown example: with freeTime 1000 and a current time of 940, the remaining
                // 60 go through formatTime and then into costLabel.
                s0 = TextString.formatTime(this.drawInfo.freeTime - servTime, 1, 3);
                this.costText.text = this.costLabel.replaceAll(
                    this.game.placeholder0, s0
                );
                // The cost button shows the entry's fbMoneyFirst, which is the amount drawPet
                // compares against counter 0.
                s1 = TextString.ofInt(entry.fbMoneyFirst);
                this.cancelButton.text = this.eggLabel.replaceAll(
                    this.game.placeholder0, s1
                );
                // Each state enables one button: drawButton (child 13) when free, cancelButton
                // (child 20) when not.
                this.cancelButton.inited = true;
                this.drawButton.inited = false;
            }
        }
        this.layout.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
        
    }
    
    public final void bindLayout(Layout layout) {
        this.layout = layout;
        // Page 12 is set before build, so both the built layout and the size copied from it follow
        // that page.
        this.layout.page = 12;
        this.layout.build();
        this.width = this.layout.width;
        this.height = this.layout.height;
        // Child ids are fixed by the layout: 21 title, 19 cost text, 20 cost button, 13 free
        // button, 18 slot number.
        this.title = (CardSprite) this.layout.getChild(21);
        this.costText = (Label) this.layout.getChild(19);
        this.cancelButton = (Button) this.layout.getChild(20);
        this.drawButton = (Button) this.layout.getChild(13);
        this.priceText = (Header) this.layout.getChild(18);
        this.costLabel = GachaText.textById(1092405);
        this.eggLabel = GachaText.textById(1092410);
        this.priceFormat = GachaText.textById(1092407);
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
        int state;
        
        // Both buttons go to drawPet, which reads the clock again itself instead of relying on
        // which button was hit.
        state = this.layout.getCurrentId();
        if (InputState.isClicked()) {
            switch (state) {
                case 13:
                case 20:
                    this.drawPet();
                    break;
            }
        }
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
    public final boolean isSelectable() {
        return false;
    }
    
    @Override
    public final Element getData() {
        return this.drawInfo;
    }
    
    @Override
    public final Tile createCopy() {
        Layout copied;
        GachaDrawScreen copy;
      
        // The copy gets its own layout and widgets but no scene; its drawInfo stays unset until
        // setData is called on it.
        copied = this.layout.copy();
        copy = new GachaDrawScreen();
        copy.bindLayout(copied);
        return copy;
    }
    
    @Override
    public final void onHide() {
        
    }
    
    @Override
    public final void onShow() {
        TextString s;
        
        // Shows the slot index, zero-padded, in child 18.
        s = TextString.ofInt(this.drawInfo.slotIndex);
        priceText.setPadded(s, '0');
    }

    /**
     * Checks run in order: a free pet slot, then gold if the draw is not free, then the request.
     * Each early return plays sound effect 13, the request sound effect 0.
     */
    public final void drawPet() {
        DrawConfirmListener pop;
        PetPurchase purchase;
        TextString target;
        int goldCost;
        GachaResultHandler handler;
        GachaHelper helper;
        int count;
        boolean isFree;
        
        count = this.game.petTable.petList.activeCount();
        // no free pet slot: offer to buy one first, then draw again
        if (count <= 0) {
            this.game.sound.playEffect(13);
            pop = new DrawConfirmListener();
            pop.mode = 0;
            pop.screen = this;
            purchase = new PetPurchase();
            target = PetNameLookup.lookupName(1340914);
            // 1 - count covers the shortfall plus one slot: a count of 0 asks for 1 slot, and -2
            // asks for 3.
            purchase.buy(1 - count, target, pop, null);
            return;
        }
        // Computed once and used for both the gold check and the request's isFree flag.
        isFree = this.game.calendarEnd.getValue() >= this.drawInfo.freeTime;
        if (!isFree) {
            goldCost = ((GachaEntry) this.game.worshipState.entries.get(
                this.drawInfo.slotIndex
            )).fbMoneyFirst;
            // A paid draw needs counter 0 to be at least fbMoneyFirst; an equal amount passes.
            if (goldCost > this.game.getCounter(0)) {
                this.game.sound.playEffect(13);
                target = TextTable.getTextByIndex(922050);
                new CardPopup().showVariant(target, 6, 1, null);
                return;
            }
        }
        this.game.sound.playEffect(0);
        handler = new GachaResultHandler();
        handler.screen = this;
        // The request type is slotIndex + 1 for slots 0 to 2; any other index sends no request.
        switch (this.drawInfo.slotIndex) {
            case 0:
                helper = this.game.mapNodes.gachaHelper;
                GachaHelper.startGacha(handler, 1, isFree);
                break;
            case 1:
                helper = this.game.mapNodes.gachaHelper;
                GachaHelper.startGacha(handler, 2, isFree);
                break;
            case 2:
                helper = this.game.mapNodes.gachaHelper;
                GachaHelper.startGacha(handler, 3, isFree);
                break;
        }
        // Activity progress is added as soon as the request is issued, before its reply arrives,
        // and is also added for indexes that sent nothing.
        this.game.activity.addProgress(this.game.activity.hunterPetKey, 1);
    }
    
}
