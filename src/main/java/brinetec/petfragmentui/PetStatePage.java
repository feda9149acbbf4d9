/*
 * Draws one pet as a grid tile for decomposition and starts the decompose flow when its button is
 * clicked. bind looks up the layout's children by id and keeps them in fields. draw copies the
 * tile's position, size and alpha onto the layout each frame and reruns onShow when the bound
 * petId differs from the last one shown. draw also decides whether the decompose button is
 * enabled. update turns a click on that button into a confirmation dialog whose result goes to a
 * DecomposeTask.
 */
package brinetec.petfragmentui;

import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.petfragment.StringRes;
import brinetec.player.TextLookupOne;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.util.InputState;
import brinetec.widget.Label;
import brinetec.widget.Button2;
import brinetec.widget.Header;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class PetStatePage extends Tile {
	
	public brinetec.widget.Layout pageState;
    public brinetec.companion.Pet target;
    public Header header;
    public Button2 petImage;
    public Button2 label;
    public CardSprite messageText;
    public Label valueLabel;
    public brinetec.widget.Button decomposeButton;
    public TextString valueFormat;
    /**
     * Holds the petId last passed through onShow, not an item id; draw compares it with
     * target.petId so a tile reused for another pet reloads its image, star frame, name and level.
     */
    public int lastItemId;
    public Container overlay;

    @Override
    public View2 findView(TextString key, boolean flag) {
        return Scene.findView(this, key, flag);
    }

    @Override
    public void release() {
        if (overlay != null) {
            overlay.close();
        }
        Scene.release(this);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void setData(brinetec.base.Element element) {
        target = (brinetec.companion.Pet)element;
    }

    @Override
    public Element getData() {
        return target;
    }

    @Override
    public Tile createCopy() {
    	// The copy gets its own layout, bound through bind, but no pet; setData must give it a
    	// target before draw, which dereferences target.
    	brinetec.widget.Layout layoutCopy = pageState.copy();
        Tile copy = new PetStatePage();
        ((PetStatePage)copy).bind(layoutCopy);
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
        // The tier badge shows tier minus one, e.g. tier 3 gives the digits 2.
        TextString gradeText = TextString.ofInt(this.target.item.tier - 1);
        this.header.setDigits(gradeText, '0');
        // Centering runs once per image: only after its bitmap has loaded, and then inited blocks
        // it until onShow sets a new image and clears the flag.
        if(!(this.petImage.inited) && (this.petImage.image.bitmap.isLoaded())) {
            Rect rect = this.pageState.getChildRect(18);
            brinetec.config.GameState2.centerCameraY(this.petImage, rect, 3);
            this.petImage.inited = true;
        }
        TextString typeKey = TextString.ofInt(this.target.item.id);
        // The exchange record is looked up by the pet's type id as text and read without a null
        // check, so each type shown here needs an entry in exchanges.
        brinetec.petfragment.DecomposeRecord record = (brinetec.petfragment.DecomposeRecord)game.petFragmentData.exchanges.get(typeKey);
        TextString valueText = TextString.ofInt(record.value);
        this.valueLabel.text = this.valueFormat.replaceAll(game.placeholder0, valueText);
        // The checks run in order and the first match sets the message, e.g. a pet both in a
        // formation and holding items shows only the formation message; the button is enabled only
        // when all four checks pass and the type is in petTable.ids.
        if(this.target.isFormation()) {
            this.decomposeButton.enabled = false;
            this.messageText.text = StringRes.getString(1313825);
        }
        else {
            if(this.target.isHabitat()) {
            	this.decomposeButton.enabled = false;
                this.messageText.text = StringRes.getString(1313826);
            }
            else {
                if(this.target.hasItems()) {
                	this.decomposeButton.enabled = false;
                    this.messageText.text = StringRes.getString(1313837);
                }
                else {
                    if(game.artifactsData.countByLevel(this.target.petId) > 0) {
                    	this.decomposeButton.enabled = false;
                        this.messageText.text = StringRes.getString(1313836);
                    }
                    else {
                        TextString petKey = TextString.ofInt(this.target.item.id);
                        // The collected types (petTable.ids) are keyed by the pet's type id as text.
                        if(game.petTable.ids.containsKey(petKey)) {
                        	this.decomposeButton.enabled = true;
                            this.messageText.text = game.emptyText;
                        }
                        else {
                        	this.decomposeButton.enabled = false;
                            this.messageText.text = StringRes.getString(1313830);
                        }
                    }
                }
            }
        }
        this.pageState.draw(canvas);
    }

    @Override
    public void drawExtra(Canvas2 canvas, int x, int y) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        this.lastItemId = this.target.petId;
        this.petImage.image = game.tileLayer.getImage(this.target.item.id, null);
        this.petImage.inited = false;
        // Star frames are zero-based, so star level 1 shows frame 0.
        int frame = this.target.getStarLevel() - 1;
        this.label.image.setFrame(frame);
        ((Label)this.pageState.findChild(8)).text = game.buildingNameTable.getName(this.target.item.id);
        TextString levelText = TextString.ofInt(this.target.getLevel());
        ((Header)this.pageState.findChild(7)).setDigits(levelText, '0');
    }

    @Override
    public Rect getItemRect(int index) {
        return null;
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
    public void update() {
        // The clicked id is read before the click test, and nothing happens unless
        // InputState.isClicked is true.
        int itemId = this.pageState.getClickedId();
        if (InputState.isClicked()) {
            switch (itemId) {
            	// Child 9 is the decompose button bound in bind; the click opens a confirmation
            	// dialog that passes its result to the task.
            	case 9:
                    game.sound.playEffect(0);
                    // The task keeps this tile as owner and reads owner.target only when the
                    // dialog answers, so the pet decomposed is the one bound to this tile at that
                    // moment.
                    DecomposeTask decomposeTask = new DecomposeTask();
                    decomposeTask.owner = this;
                    decomposeTask.step = 0;
                    TextString title = TextLookupOne.lookupText(1456202);
                    TextString msg = StringRes.getString(1313833);
                    msg = msg.replaceAll(game.placeholder0, game.buildingNameTable.getName(target.item.id));
                    DialogWindow dlgMsg = new DialogWindow();
                    dlgMsg.showWithCancel(title, msg, 6, decomposeTask, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleChildEventLate(View2 view, Event event) {
        Scene.handleChildEventLate(this, view, event);
    }

    @Override
    public boolean isVisible() {
        return View2.isVisible(this);
    }

    public void bind(brinetec.widget.Layout layout) {
        this.pageState = layout;
        this.pageState.page = 5;
        this.pageState.build();
        // The tile takes its size from the built layout, and draw writes that size back to the
        // layout each frame, so the two stay equal unless width or height is changed elsewhere.
        this.width = this.pageState.width;
        this.height = this.pageState.height;
        // Children are fetched by fixed ids once here; draw, onShow and update use these fields,
        // while onShow fetches children 7 and 8 directly.
        this.header = (Header)this.pageState.findChild(12);
        this.petImage = (Button2)this.pageState.findChild(18);
        this.label = (Button2)this.pageState.findChild(23);
        this.messageText = (CardSprite)this.pageState.findChild(24);
        this.valueLabel = (Label)this.pageState.findChild(21);
        this.decomposeButton = (brinetec.widget.Button)this.pageState.findChild(9);
        this.valueFormat = StringRes.getString(1313822);
    }
}
