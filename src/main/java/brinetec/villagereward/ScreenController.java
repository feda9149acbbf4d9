/*
 * Displays one reward in a reusable list tile from a "type:value" text passed in through setData.
 * bindScene must run first: it takes a layout, sets page 8, and caches the widgets and the panel's
 * starting image. onShow parses the text and fills the widgets with either a stock icon from the
 * layout's resource list or an item image looked up by id, and onHide puts the cached image back.
 * draw reveals the item image only after its bitmap has loaded, and createCopy makes a fresh tile
 * on a copied layout.
 */
package brinetec.villagereward;

import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.widget.Banner;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.view.Scene;
import brinetec.graphics.Board;
import brinetec.reward2.RewardEntry;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.util.Sprite;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ScreenController extends Tile
{
    public Container layout;
    public Layout scene;
    /**
     * The reward text in the form type:value, set by setData and read by onShow.
     */
    public TextString argument;
    public Button2 panel;
    public Banner button;
    public CardSprite label;
    public Label textField;
    /**
     * The panel's image as bound in bindScene, restored by onHide after onShow swaps in an item
     * image.
     */
    public Board savedPanelLink;
    
	public ScreenController() {
        this.savedPanelLink = null;
	}
	
	@Override
	public Rect getCell(final int index) {
        // No cells are exposed, so this tile always returns null.
        return null;
	}
	
	@Override
	public View2 findComponent(final TextString name, final boolean recursive) {
	    return Scene.findComponentIn(this, name, recursive);
	}
	
	@Override
	public void release() {
        if (this.layout != null) {
            this.layout.release();
        }
        Scene.releaseAll(this);
	}
	
	@Override
	public void setData(final Element element) {
        // Only stores the text; the widgets change on the next onShow.
        this.argument = (TextString)element;
	}
	
	@Override
	public void draw(final Canvas2 graphics) {
        this.scene.x = (short)View2.screenX(this);
        this.scene.y = (short)View2.screenY(this);
        this.scene.width = (short)this.width;
        this.scene.height = (short)this.height;
        this.scene.scale = Canvas2.scaleFor(this.screenWidth, this.screenHeight);
        // shows the item image once it has loaded and no icon is shown
        if (!this.button.visible && !this.panel.visible && this.panel.image.bitmap.isLoaded()) {
            // Setting visible makes this run once per showing. onShow hides the panel again, so a
            // reused tile re-centers its new image in cell 10.
            this.panel.visible = true;
            final Rect cell = this.scene.getRect(10);
            GameState2.centerCameraY(this.panel, cell, 3);
        }
        this.scene.draw(graphics);
	}
	
	@Override
	public void drawExtra(final Canvas2 graphics, final int x, final int y) {
	}
	
	public void bindScene(final Layout scene) {
        this.scene = scene;
        this.scene.page = 8;
        this.scene.applyLayout();
        this.panel = (Button2)this.scene.findWidget(10);
        this.button = (Banner)this.scene.findWidget(4);
        this.label = (CardSprite)this.scene.findWidget(11);
        this.textField = (Label)this.scene.findWidget(12);
        this.savedPanelLink = this.panel.image;
        this.width = this.scene.width;
        this.height = this.scene.height;
	}
	
	@Override
	public void handleEvent(final Event event) {
	    View2.queueEvent(this, event);
	}
	
	@Override
	public void dispatchEvent(final View2 target, final Event event) {
	    Scene.dispatchTo(this, target, event);
	}
	
	@Override
	public void update() {
	    Scene.updateChildren(this);
	    Scene.finishUpdate(this);
	}
	
	@Override
	public void afterEvent(final View2 target, final Event event) {
	    Scene.afterEventOf(this, target, event);
	}
	
	@Override
	public boolean isVisible() {
	    return View2.checkVisible(this);
	}
	
	@Override
	public boolean isSelectable() {
	    return false;
	}
	
	@Override
	public Element getData() {
        return this.argument;
	}
	
	@Override
	public Tile createCopy() {
        final Layout copy = this.scene.copy();
        // The copy gets no argument, so setData must be called on it before it is shown.
        final ScreenController controller = new ScreenController();
        controller.bindScene(copy);
        return controller;
	}
	
	@Override
	public void onHide() {
        this.active = false;
        // Puts back the image cached in bindScene and drops any item image set by onShow.
        this.panel.image = this.savedPanelLink;
	}
	
	@Override
	public void onShow() {
        this.active = true;
        // The layout is applied, the page is reset to 8, and the layout is applied again, so the
        // widgets are laid out for page 8 before they are filled.
        this.scene.applyLayout();
        this.scene.page = 8;
        this.scene.applyLayout();
        final GameState2 game = GameState2.getInstance();
        // argument has the form "type:value"
        final ObjectList parts = this.argument.split(':');
        final int rewardType = RewardEntry.parseRewardType((TextString)parts.get(0));
        final TextString value = (TextString)parts.get(1);
        // Every showing starts in icon mode, with the image panel hidden and the icon and value
        // text shown; the item cases below change this.
        this.panel.visible = false;
        this.button.visible = true;
        this.textField.visible = true;
        // Icon types index this list by their type number, so it needs an entry at each such type,
        // up to index 14.
        final ObjectList icons = this.scene.resources.getList(9);
        // Any type not listed here keeps the icon, texts and image from whatever was shown before,
        // now made visible.
        switch (rewardType) {
            case 0: {
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922063);
                break;
            }
            case 1: {
                this.button.image = (Sprite)icons.get(rewardType);
                // Types 1, 2, 3 and 5 parse the value to an int and show it through
                // GameState2.formatName.
                final int number = value.toInt();
                this.textField.text = GameState2.formatName(number);
                this.label.text = TextTable.getTextByIndex(922044);
                break;
            }
            case 2: {
                this.button.image = (Sprite)icons.get(rewardType);
                final int number = value.toInt();
                this.textField.text = GameState2.formatName(number);
                this.label.text = TextTable.getTextByIndex(922058);
                break;
            }
            case 3: {
                this.button.image = (Sprite)icons.get(rewardType);
                final int number = value.toInt();
                this.textField.text = GameState2.formatName(number);
                this.label.text = TextTable.getTextByIndex(922110);
                break;
            }
            case 4: {
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922100);
                break;
            }
            case 5: {
                this.button.image = (Sprite)icons.get(rewardType);
                final int number = value.toInt();
                this.textField.text = GameState2.formatName(number);
                this.label.text = TextTable.getTextByIndex(922046);
                break;
            }
            case 6: {
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922009);
                break;
            }
            case 7: {
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922018);
                break;
            }
            case 8: {
                // Types 8 and 11 show only the image and name found by id, with the icon and value
                // text hidden.
                final int id = value.toInt();
                this.button.visible = false;
                this.panel.image = game.tileLayer.getDescByIndex(id, null);
                this.textField.visible = false;
                this.label.text = game.buildingNameTable.getName(id);
                break;
            }
            case 9: {
                // value has the form "id,stars"
                final ObjectList values = value.split(',');
                final int id = ((TextString)values.get(0)).toInt();
                this.button.visible = false;
                this.panel.image = game.tileLayer.getDescByIndex(id, null);
                this.label.text = game.buildingNameTable.getName(id);
                // The second part is a star count drawn as asterisks; for example, 12,3 shows item
                // 12 with ***, and a count of 0 or less leaves the text empty.
                final int count = ((TextString)values.get(1)).toInt();
                TextString stars = new TextString();
                for (int i = 0; i < count; ++i) {
                    stars = stars.append("*");
                }
                this.textField.text = stars;
                break;
            }
            case 10: {
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922138);
                break;
            }
            case 11: {
                final int id = value.toInt();
                this.button.visible = false;
                this.panel.image = game.tileLayer.getDescByIndex(id, null);
                this.textField.visible = false;
                this.label.text = game.buildingNameTable.getName(id);
                break;
            }
            case 12: {
                // Type 12 also takes an "id,text" value, but it shows the second part as written
                // instead of as stars.
                final ObjectList values = value.split(',');
                final int id = ((TextString)values.get(0)).toInt();
                this.button.visible = false;
                this.panel.image = game.tileLayer.getDescByIndex(id, null);
                this.label.text = game.buildingNameTable.getName(id);
                final TextString text = (TextString)values.get(1);
                this.textField.text = text;
                break;
            }
            case 13: {
                // Only the id before the first comma is used, anything after it is ignored, and
                // the value text is hidden.
                final int id = ((TextString)value.split(',').get(0)).toInt();
                this.button.visible = false;
                this.panel.image = game.tileLayer.getDescByIndex(id, null);
                this.label.text = game.buildingNameTable.getName(id);
                this.textField.visible = false;
                break;
            }
            case 14: {
                // The panel is already hidden above, so type 14 behaves like the other icon types.
                this.panel.visible = false;
                this.button.image = (Sprite)icons.get(rewardType);
                this.textField.text = value;
                this.label.text = TextTable.getTextByIndex(922147);
                break;
            }
        }
	}
}
