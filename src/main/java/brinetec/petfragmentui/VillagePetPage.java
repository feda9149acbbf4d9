/*
 * Draws one pet fragment slot as a grid tile and opens the exchange details for it on request. The
 * slot's petId keys a PetRecord in petFragmentData.pets. That record supplies the total needed,
 * the minimum, the star level, the buy type and the pet the fragments exchange for. draw refreshes
 * the tile through onShow whenever petId changes, then rewrites the progress and remaining texts
 * and the state of child 4 each frame. A click on child 4 builds a PetExchangeScene from layout
 * 114, fills its texts and header digits from the exchanged pet, and shows it.
 */
package brinetec.petfragmentui;

import brinetec.petfragment.StringRes;
import brinetec.config.ColorTheme;
import brinetec.companion.Item;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.util.InputState;
import brinetec.widget.Button;
import brinetec.widget.ImageBox;
import brinetec.widget.Label;
import brinetec.widget.Button2;
import brinetec.widget.Header;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class VillagePetPage extends brinetec.ui.dialog.Tile {
    public Container overlay;
    public brinetec.widget.Layout pageState;
    public brinetec.petfragment.PetSlot target;
    public Header header;
    public Button2 petImage;
    public Button2 label;
    public Label progressLabel;
    public CardSprite remainingLabel;
    public Button lock;
    public TextString progressFormat;
    public TextString remainingFormat;
    /**
     * Holds the slot's petId as of the last onShow; draw compares against it to detect a tile
     * reused for another slot.
     */
    public int lastItemId;
    
    @Override
    public Rect getItemRect(int index) {
        return null;
    }
    
    @Override
    public View2 findView(TextString name, boolean deep) {
        return (Scene.findView(this, name, deep));
    }
    
    @Override
    public boolean isVisible() {
        return (View2.isVisible(this));
    }
    
    /**
     * overlay is closed only when set, before Scene.release handles the rest.
     */
    @Override
    public void release() {
        if(this.overlay != null) {
            this.overlay.close();
        }
        Scene.release(this);
    }
    
    @Override
    public boolean isSelectable() {
        return false;
    }
    
    @Override
    public void setData(brinetec.base.Element data) {
        // The cast expects a PetSlot; any other Element throws ClassCastException.
        this.target = (brinetec.petfragment.PetSlot)data;
    }
    
    @Override
    public brinetec.base.Element getData() {
        return this.target;
    }
    
    @Override
    public brinetec.ui.dialog.Tile createCopy() {
        // Each copy owns a copied layout bound through bind; the slot arrives later through
        // setData.
        brinetec.widget.Layout layout = this.pageState.copy();
        VillagePetPage copy = new VillagePetPage();
        copy.bind(layout);
        return copy;
    }
    
    @Override
    public void draw(Canvas2 canvas) {
        if(this.lastItemId != this.target.petId) {
            onShow();
        }
        int screenX = View2.getScreenX(this);
        int screenY = View2.getScreenY(this);
        this.pageState.x = (short)screenX;
        this.pageState.y = (short)screenY;
        this.pageState.width = (short)this.width;
        this.pageState.height = (short)this.height;
        this.pageState.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
        TextString petKey = TextString.ofInt(this.target.petId);
        // The record is read without a null check, so each slot's petId needs an entry in pets.
        brinetec.petfragment.PetRecord record = (brinetec.petfragment.PetRecord)game.petFragmentData.pets.get(petKey);
        // Image centering happens once per image, after its bitmap has loaded; onShow clears
        // inited when it sets a new image.
        if(!(this.petImage.inited) && (this.petImage.image.bitmap.isLoaded())) {
            Rect rect = this.pageState.getChildRect(16);
            brinetec.config.GameState2.centerCameraTopY(this.petImage, rect, 3);
            this.petImage.inited = true;
        }
        TextString countText = TextString.ofInt(this.target.count);
        // Progress reads as owned over total, e.g. count 12 and exchangeNum 30 fill
        // placeholder0 with 12 and placeholder1 with 30.
        TextString progress = this.progressFormat.replaceAll(game.placeholder0, countText);
        TextString totalText = TextString.ofInt(record.exchangeNum);
        this.progressLabel.text = progress.replaceAll(game.placeholder1, totalText);
        // Remaining is exchangeNum minus minNum, e.g. 30 - 20 = 10.
        TextString remainingText = TextString.ofInt(record.exchangeNum - record.minNum);
        this.remainingLabel.text = this.remainingFormat.replaceAll(game.placeholder0, remainingText);
        // Only buyType 0 depends on fragments: it enables child 4 when count plus the player's
        // uniFrag reaches exchangeNum, e.g. 12 + 10 = 22 below 30 leaves it disabled while 12 + 18
        // = 30 enables it; any other buyType enables it.
        switch(record.buyType) {
            case 0:
                if((this.target.count + game.playerData.uniFrag) < record.exchangeNum) {
                	this.lock.enabled = false;
                	break;
                }
                // enough fragments: falls through and enables the lock button
            default:
            	this.lock.enabled = true;
                break;
        }
        this.pageState.draw(canvas);
    }
    
    @Override
    public void drawExtra(Canvas2 canvas, int x, int y) {
    }
    
    @Override
    public void onShow() {
        this.lastItemId = this.target.petId;
        TextString petKey = TextString.ofInt(this.target.petId);
        brinetec.petfragment.PetRecord record = (brinetec.petfragment.PetRecord)game.petFragmentData.pets.get(petKey);
        // Tier, image and star frame come from the pet the fragments exchange for (exchangePId),
        // while the name at child 5 comes from the slot's own petId.
        Item item = game.petTable.roster.getPetById(record.exchangePId);
        // This badge shows tier minus three, e.g. tier 5 gives 2, unlike the minus one used for
        // the exchange scene's header.
        TextString gradeText = TextString.ofInt(item.tier - 3);
        this.header.setDigits(gradeText, '0');
        this.petImage.image = game.tileLayer.getDescByIndex(record.exchangePId, null);
        this.petImage.inited = false;
        // Star frames are zero-based: star level 1 shows frame 0.
        int frame = record.starLevel - 1;
        this.label.image.setFrame(frame);
        ((Label)this.pageState.findChild(5)).text = game.buildingNameTable.getName(this.target.petId);
    }
    
    @Override
    public void onHide() {
    }
    
    @Override
    public void update() {
        // Only child 4 reacts, and only when InputState.isClicked is true.
        int clickedId = this.pageState.getClickedId();
        if(InputState.isClicked()) {
            switch(clickedId) {
                case 4:
                    game.sound.playEffect(0);
                    PetExchangeScene scene = new PetExchangeScene();
                    int petId = this.target.petId;
                    // slot keeps the fragment pet id; the scene reads it again below to pick its
                    // button text.
                    scene.slot = petId;
                    scene.parentScene = null;
                    // build the exchange scene's layout
                    scene.container.load(114, -1);
                    scene.layout = scene.container.create(114);
                    scene.layout.page = 0;
                    scene.layout.width = (short)scene.width;
                    scene.layout.height = (short)scene.height;
                    // getExchange(petId) gives the same kind of record the tile uses; its
                    // exchangePId selects the roster pet that most texts below describe.
                    brinetec.petfragment.PetRecord record = scene.game.petFragmentData.getExchange(petId);
                    Item item = scene.game.petTable.roster.getPetById(record.exchangePId);
                    scene.petImage = (Button2)scene.layout.findChild(35);
                    scene.petImage.image = scene.game.tileLayer.getDescByIndex(item.id, null);
                    scene.petImage.inited = false;
                    CardSprite nameText = (CardSprite)scene.layout.findChild(42);
                    TextString gradeName = ColorTheme.qualityColor(item.tier);
                    nameText.text = scene.game.buildingNameTable.formatName(item.id, gradeName);
                    // element and rank are reused: their names fill the info line and their digits
                    // fill headers 37 and 36.
                    int element = item.template.stage;
                    int rank = item.code;
                    ((Header)scene.layout.findChild(33)).setDigits(TextString.ofInt(item.tier - 1), '0');
                    ((Button2)scene.layout.findChild(45)).image.setFrame(2);
                    // general info line
                    CardSprite infoText = (CardSprite)scene.layout.findChild(57);
                    TextString infoFormat = StringRes.getString(1313831);
                    TextString typeName = scene.game.buildingNameTable.getName(element);
                    TextString info = infoFormat.replaceAll(scene.game.placeholder0, typeName);
                    TextString rankName = scene.game.buildingNameTable.getName(rank);
                    info = info.replaceAll(scene.game.placeholder1, rankName);
                    // The star value comes from calcExpValueDefault at level 1 and the record's
                    // star level, then is wrapped between `c and `C with the star level's quality
                    // colour, so it shows coloured inside the info text.
                    int starValue = scene.game.petTable.petList.calcExpValueDefault(item, 1, record.starLevel);
                    TextString starText = new TextString("`c");
                    starText = starText.append(ColorTheme.qualityColor(record.starLevel)).append(starValue).append("`C");
                    info = info.replaceAll(scene.game.placeholder2, starText);
                    TextString powerText = TextString.ofInt(item.power);
                    infoText.text = info.replaceAll(scene.game.placeholder3, powerText);
                    // stats line
                    CardSprite statsText = (CardSprite)scene.layout.findChild(58);
                    TextString statsFormat = StringRes.getString(1313828);
                    TextString stats = statsFormat.replaceAll(scene.game.placeholder0, TextString.ofInt(item.template.baseHp));
                    stats = stats.replaceAll(scene.game.placeholder1, TextString.ofInt(item.template.baseAtk));
                    stats = stats.replaceAll(scene.game.placeholder2, TextString.ofInt(item.template.baseMagic));
                    stats = stats.replaceAll(scene.game.placeholder3, TextString.ofInt(item.template.baseSkill));
                    statsText.text = stats.replaceAll(scene.game.placeholder4, scene.game.buildingNameTable.getName(item.template.value));
                    ((ImageBox)scene.layout.findChild(1)).image = scene.game.petTable.getIcon(item.id);
                    // fragment progress line
                    CardSprite fragmentText = (CardSprite)scene.layout.findChild(43);
                    TextString fragmentFormat = StringRes.getString(1313824);
                    // Owned fragments are capped at the total for display, e.g. 35 owned of 30
                    // shows 30 over 30.
                    int owned = scene.game.petFragmentData.getPetValue(petId);
                    if (owned > record.exchangeNum) {
                        owned = record.exchangeNum;
                    }
                    TextString fragments = fragmentFormat.replaceAll(scene.game.placeholder0, TextString.ofInt(owned));
                    fragments = fragments.replaceAll(scene.game.placeholder1, TextString.ofInt(record.exchangeNum));
                    // The shortfall is the smaller of the missing count and the total minus
                    // minNum, e.g. total 30, min 20, owned 15 gives min(15, 10) = 10; owned
                    // 25 gives 5.
                    int missing = record.exchangeNum - owned;
                    int shortfall = record.exchangeNum - record.minNum;
                    if (missing <= shortfall) {
                        shortfall = missing;
                    }
                    // Nothing is appended when no fragments are missing or when the total is not
                    // above minNum.
                    if (shortfall > 0) {
                        TextString spareName = StringRes.getString(1313820);
                        // shown in red when the spare fragments do not cover the shortfall
                        fragments = shortfall <= scene.game.playerData.uniFrag
                                ? fragments.append("|\u3000").append(spareName).append("X").append(shortfall)
                                : fragments.append("`cff0000|\u3000").append(spareName).append("X").append(shortfall).append("`C");
                    }
                    fragmentText.text = fragments;
                    ((Header)scene.layout.findChild(37)).setDigits(TextString.ofInt(element - 1), '0');
                    ((Header)scene.layout.findChild(36)).setDigits(TextString.ofInt(rank - 101), '0');
                    // The button text uses the uncapped count for the same pet: fullText when
                    // owned already reaches exchangeNum or when buyType is 0, otherwise the
                    // resource string fetched here.
                    int ownedNow = scene.game.petFragmentData.getPetValue(scene.slot);
                    brinetec.petfragment.PetRecord slotRecord = scene.game.petFragmentData.getExchange(scene.slot);
                    Button exchangeButton = (Button)scene.layout.findChild(52);
                    if (ownedNow >= slotRecord.exchangeNum) {
                        exchangeButton.text = scene.game.texts.ui.fullText;
                    } else if (slotRecord.buyType == 0) {
                        exchangeButton.text = scene.game.texts.ui.fullText;
                    } else {
                        exchangeButton.text = StringRes.getString(1313827);
                    }
                    // A new Transition is set up for the scene before View2.show displays it at
                    // 0,0 with the scene's own width and height.
                    Transition transition = new Transition();
                    Transition.setup(transition, scene, false, 6, 0, 255);
                    View2.show(scene, transition, 0, 0, scene.width, scene.height);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }
    
    @Override
    public void handleChildEvent(View2 view, Event event) {
        Scene.handleChildEvent(this, view, event);
    }
    
    @Override
    public void handleChildEventLate(View2 view, Event event) {
        Scene.handleChildEventLate(this, view, event);
    }
    
    /**
     * Builds the layout as page 4, adopts its size, caches the children used by draw and update,
     * and reads both format strings once; petImage.scaled is turned off only here.
     */
    public void bind(Layout layout) {
        this.pageState = layout;
        this.pageState.page = 4;
        this.pageState.build();
        this.width = this.pageState.width;
        this.height = this.pageState.height;
        this.header = (Header)this.pageState.findChild(3);
        this.petImage = (Button2)this.pageState.findChild(16);
        this.label = (Button2)this.pageState.findChild(22);
        this.progressLabel = (Label)this.pageState.findChild(17);
        this.remainingLabel = (CardSprite)this.pageState.findChild(15);
        this.lock = (Button)this.pageState.findChild(4);
        this.progressFormat = StringRes.getString(1313838);
        this.remainingFormat = StringRes.getString(1313832);
        this.petImage.scaled = false;
    }
}
