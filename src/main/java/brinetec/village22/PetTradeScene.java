package brinetec.village22;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config3.TextLookup;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Tile for the village pet trading panel.
 * Each tile shows a different state based on PetSlot.kind:
 *   kind 0: pet for sale — sprite, name, quality, grade, price and level requirement
 *   kind 4: festive pet slot — festive price and remaining festive time
 */
public final class PetTradeScene extends Tile {

    @Override
    public final Rect getCell(int idx) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return Scene.findChild(this, name, deep);
    }

    @Override
    public final void dispose() {
        // Tiles made by createCopy never get resources, so this can be null.
        if (resources != null) {
            resources.release();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(final Element data) {
        // data must be a PetSlot, or this cast throws.
        this.state = (PetSlot) data;
    }

    @Override
    public final void draw(final Canvas2 g) {
        // Position, size and blend are copied into the layout on every draw, so the tile follows
        // moves of its view.
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.width = (short) width;
        layout.height = (short) height;
        layout.alpha = Canvas2.blend(parentAlpha, alpha);
        // Refresh the tile when the marker flag changed since the last refresh
        if (this.lastFlag != this.state.isNew) {
            onShow();
        }
        // Draw based on the slot kind
        switch (state.kind) {
            case 0:  // pet for sale
                // onShow hides the sprite while it loads; it is placed and shown only once, on the
                // first draw after the image is loaded.
                if (!petNode.visible && petNode.image.image.isLoaded()) {
                    // Sprite has finished loading, place it
                    Rect clip = layout.getRect(9);
                    GameState2.centerCameraY(petNode, clip, 3);
                    petNode.visible = true;
                }
                // kind 0 uses frames 16 and 17; kind 4 uses 22 and 23. onShow sets the unselected
                // frame of each pair.
                if (selected) {
                    layout.page = 17; // highlighted frame
                } else {
                    layout.page = 16; // normal frame
                }
                break;
            case 4:  // festive slot — shows the remaining festive time
                if (selected) {
                    layout.page = 23;
                } else {
                    layout.page = 22;
                }
                // Widget 12 holds the remaining festive time. It is rebuilt on every draw so the
                // countdown advances, and it is left as it was while the event is inactive.
                Label noticeLabel = (Label) layout.getWidget(12);
                TextString forSaleText = TextLookup.getText(933155);
                int nowSec = game.calendarEnd.seconds();
                if (game.events.festive.isActive()) {
                    int remaining = game.events.festive.endTime() - nowSec;
                    // An ended event shows zero, not a negative time: an end time of 1000 at 1040
                    // gives 0, at 940 it gives 60.
                    if (remaining < 0) {
                        remaining = 0;
                    }
                    TextString timeStr = TextString.formatTime(remaining, 1, 3);
                    forSaleText = forSaleText.replaceAll(game.placeholder0, timeStr);
                    noticeLabel.text = forSaleText;
                }
                break;
            default:
                break;
        }
        layout.draw(g);
    }

    @Override
    public final void drawExtra(final Canvas2 g, final int flags, final int subFlag) {
    }

    /**
     * Must run before setData, draw or onShow, which all use layout and petNode. The tile takes
     * its size from the layout after measure.
     */
    public final void setView(final Layout viewLayout) {
        this.layout = viewLayout;
        this.layout.page = 16;
        // The pet sprite node is widget 9
        this.petNode = (Button2) this.layout.getWidget(9);
        this.priceColor = ((Label) this.layout.getWidget(6)).color;
        this.levelColor = ((Label) this.layout.getWidget(8)).color;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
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
        this.layout.update();
    }

    @Override
    public final void postDispatch(final View2 child, final Event result) {
        Scene.postDispatch(this, child, result);
    }

    @Override
    public final boolean isAttached() {
        return View2.isAttached(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return state;
    }

    /**
     * Only the layout is copied. The copy has no state until setData and no resources, so its
     * dispose skips the release.
     */
    @Override
    public final Tile createCopy() {
        final Layout copyLayout = this.layout.copy();
        final PetTradeScene copy = new PetTradeScene();
        copy.setView(copyLayout);
        copy.priceColor = this.priceColor;
        copy.levelColor = this.levelColor;
        return copy;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Recording isNew here lets draw call onShow again when the flag flips, for example after
        // buyPet clears it.
        this.lastFlag = this.state.isNew;
        switch (this.state.kind) {
            case 0: {  // pet for sale
                this.layout.page = 16;
                // Load the pet sprite; it is shown once loaded
                this.petNode.image = game.tileLayer.load(this.state.pet.item.id, null);
                this.petNode.visible = false;
                // Widget 4: pet name, coloured by quality
                Label petLabel = (Label) this.layout.getWidget(4);
                int petSpeciesId = this.state.pet.item.id;
                petLabel.text = game.texts.get(petSpeciesId);
                petLabel.color = game.mapSettings.colorForLevel(this.state.pet.item.tier);
                // Widget 13: quality
                Header qualityHeader = (Header) this.layout.getWidget(13);
                // Shown values are offset: quality minus 1, grade minus 101, rank minus 1. For
                // example, grade 103 shows as 2.
                qualityHeader.setText(TextString.ofInt(this.state.pet.item.tier - 1), '0');
                // Widget 7: grade
                Header gradeHeader = (Header) this.layout.getWidget(7);
                gradeHeader.setText(TextString.ofInt(this.state.pet.item.code - 101), '0');
                // Widget 10: rank
                Header relHeader = (Header) this.layout.getWidget(10);
                relHeader.setText(TextString.ofInt(this.state.pet.item.template.stage - 1), '0');
                // Widget 11: new marker visibility
                this.layout.getWidget(11).visible = this.state.isNew;
                // Widget 6: price
                Label priceLabel = (Label) this.layout.getWidget(6);
                // Same price lookup as the gold check in VillageScene.buyPet.
                int price = game.priceTables.petPrices.priceFor(this.state.pet.item.level);
                priceLabel.text = TextString.ofInt(price);
                // The colour is red when the player cannot afford the price; otherwise the
                // layout's original colour is restored.
                if (price > game.getGold()) {
                    priceLabel.color = -65536; // red color when can't afford
                } else {
                    priceLabel.color = this.priceColor;
                }
                // Widget 8: level requirement
                Label levelLabel = (Label) this.layout.getWidget(8);
                int levelReq = this.state.pet.item.level;
                levelLabel.text = TextString.ofInt(levelReq);
                if (levelReq > game.getLevel()) {
                    levelLabel.color = -65536;
                } else {
                    levelLabel.color = this.levelColor;
                }
                break;
            }
            case 4: {  // festive slot
                this.layout.page = 22;
                // The festive price goes into widget 1, and the remaining time goes into widget 12
                // in draw.
                Label noticeLabel = (Label) this.layout.getWidget(1);
                TextString notForSaleText = TextLookup.getText(933154);
                TextString needed = TextString.ofInt(game.petTrade.festivePrice);
                noticeLabel.text = notForSaleText.replaceAll(game.placeholder0, needed);
                break;
            }
            default:
                break;
        }
    }

    // Fields
    public Container resources;    // resources owned by this tile
    public Layout layout;          // layout display
    public PetSlot state;
    public Button2 petNode;        // pet sprite node
    public boolean lastFlag;       // for change detection in draw
    private int priceColor;        // layout colour of the price label
    private int levelColor;        // layout colour of the level label
}
