/*
 * Renders one furnace door as a tile in a list. setup builds the layout on page 9, caches the door
 * button and info label, and keeps the label's original text as a template. onShow fills that
 * template with the door's name, required level and a lock status, and enables or disables the
 * button. A door counts as locked when it lies past furnaceTable.maxDoorId or above the player's
 * level, which is the same test FurnaceActionHandler applies on selection.
 */
package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.dungeon2.MapRegion;
import brinetec.furnacedata.TextLookup;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Furnace door tile -- a reusable tile item that renders one furnace door.
 */
public final class FurnaceUpgradeScreen extends Tile {

    /** Layout container. */
    public Container layout;

    /** Layout screen. */
    public Layout screen;

    /** Furnace door being displayed. */
    public MapRegion doorData;

    /** Reference to the door button widget. */
    public Counter doorButton;

    /** Reference to the info label widget. */
    public Label label;

    /** Base text template for the door description. */
    public TextString baseLabelText;

    @Override
    public final Rect getChildRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean includeChildren) {
        return Scene.findDescendant(this, name, includeChildren);
    }

    @Override
    public final void dispose() {
        if (layout != null) {
            layout.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void setData(Element data) {
        this.doorData = (MapRegion) data;
    }

    @Override
    public final void draw(Canvas2 g) {
        int x = View2.getScreenX(this);
        int y = View2.getScreenY(this);
        screen.x = (short) x;
        screen.y = (short) y;
        screen.width = (short) width;
        screen.height = (short) height;
        screen.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        screen.draw(g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int state, int param) {
    }

    public final void setup(Layout layout) {
        this.screen = layout;
        this.screen.page = 9;
        this.screen.rebuild();
        // Widgets 20 and 19 are looked up once, and the label's first text is kept so that each
        // onShow fills placeholders from the template rather than from text already filled.
        this.doorButton = (Counter) this.screen.findWidget(20);
        this.label = (Label) this.screen.findWidget(19);
        this.baseLabelText = this.label.text;
        this.width = this.screen.width;
        this.height = this.screen.height;
    }

    @Override
    public final void onEvent(Event evt) {
        View2.queueEvent(this, evt);
    }

    @Override
    public final void onChildPressed(View2 source, Event evt) {
        Scene.dispatchChildPressed(this, source, evt);
    }

    @Override
    public final void update() {
        screen.update();
    }

    @Override
    public final void onChildReleased(View2 source, Event evt) {
        Scene.dispatchChildReleased(this, source, evt);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return doorData;
    }

    @Override
    public final Tile copy() {
        // Each copy gets its own layout so its button and label references point at its own
        // widgets.
        Layout layoutCopy = screen.copy();
        FurnaceUpgradeScreen tile = new FurnaceUpgradeScreen();
        tile.setup(layoutCopy);
        return tile;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        int areaId = doorData.areaId.toInt();

        // Look up floor name
        TextString cpPlaceholder = Game.texts.get(areaId);

        // Check if this door is unlocked
        boolean locked = false;
        // Example: with maxDoorId 401, door 402 is locked at any level, and door 401 with level 30
        // is locked for a level-25 player.
        if (areaId > Game.furnaceTable.maxDoorId || Game.getLevel() < doorData.level) {
            locked = true;
        }

        // Replace placeholders in the label text
        TextString text = baseLabelText.replaceAll(Game.placeholder0, cpPlaceholder);
        TextString levelStr = TextString.ofInt(doorData.level);
        text = text.replaceAll(Game.placeholder1, levelStr);

        // Set button state and status text
        TextString completionStatus;
        // A locked door disables its button and fills placeholder2 with text 1087398; an unlocked
        // one fills it with the empty text so the placeholder does not remain.
        if (locked) {
            doorButton.enabled = false;
            completionStatus = TextLookup.lookupText(1087398);
        } else {
            doorButton.enabled = true;
            completionStatus = Game.emptyText;
        }
        text = text.replaceAll(Game.placeholder2, completionStatus);
        label.text = text;
    }
}
