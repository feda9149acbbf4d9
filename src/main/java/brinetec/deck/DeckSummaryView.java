package brinetec.deck;

import brinetec.base.Element;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 *	Renders a single key of the editor keypad
 * 
 */

public final class DeckSummaryView extends Tile {

	/**
	 *	The master controller storing the various event data for the view
	 */
	public Container sceneController;
	
	/**
	 *	Copy of controller layout
	 */
	public Layout state;
	
	public IntValue choice;
	
	public Rect  getRect(int index) {return null;}
	public View2 findChild(TextString id, boolean getDeep) {return Scene.findChild(this, id, getDeep);}
	
	/**
	 * The method called to update the state
	 */
	public void update() {
		if (sceneController != null) sceneController.update();
		Scene.tick(this);
	}

	/**
	 *	Used to bind a state to the view
	 * @param state - The state element
	 */
	public void bindState(Layout state) {
        this.state = state;
        // Type has to be set before refresh(), and viewX/viewY are read only after refresh() so
        // they take the refreshed layout size.
        this.state.page = 4;
        this.state.refresh();
        // The key's size is the one the keypad's grid lays its keys out by.
        this.width = this.viewX = this.state.width;
        this.height = this.viewY = this.state.height;
	}

	// Rendering Code --------------------------
	
	public void setData(Element data) {
		this.choice = (IntValue) data;
	}

	public void draw(Canvas2 canvas) {
        state.x = (short) View2.getX(this);
        state.y = (short) View2.getY(this);
        state.width = (short) this.viewX;
        state.height = (short) this.viewY;
        // View bounds are written back every frame, so a resize takes effect on the next draw.
        state.size = Canvas2.makeClip(this.screenWidth, this.screenHeight);
        this.state.draw(canvas);
	}

	/**
	 *	The method that is used to render extra graphics over the view.
	 *  After the view has been rendered.
	 * 
	 * @param canvas - The canvas reference used to do the rendering
	 */
	public void drawExtra(Canvas2 canvas,int state, int opacity) {
	}

	public void dispatchEvent(Event e) {
        View2.queueEvent(this, e);
	}

	public void dispatch(View2 child, Event e) {
		Scene.dispatch(this, child, e);
	}

	public void refresh() {
		state.getId();
	}

	public void post(View2 view, Event e) {
		Scene.post(this, view, e);
	}

	public boolean isDone() {return View2.isDone(this);}
	
	/**
	 * Always false.
	 */
	public boolean isSelectable() {
		return false;
	}
	
	public Element getData() {
		return this.choice;
	}

	public Tile createCopy() {
		Layout _state = state.copy();
		DeckSummaryView _view = new DeckSummaryView();
		_view.bindState(_state);
		return _view;
	}

	public void onHide() {
		
	}

	public void onShow() {
		// choice must be set first. Negative values other than -1 and -2 leave the label as it
		// was.
		if (choice.value >= 0) {
			((Button)(this.state.getChild(2))).text = TextString.ofInt(choice.value);
		} else {
			switch(choice.value) {
			case -1:
				((Button)(this.state.getChild(2))).text = new TextString("\u2190");
				break;
			case -2:
				((Button)(this.state.getChild(2))).text = new TextString("C");
				break;
			}
		}
	}

}
