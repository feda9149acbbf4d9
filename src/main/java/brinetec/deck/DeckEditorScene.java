package brinetec.deck;

import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 *	A scene used to enter a number through an on-screen keypad
 * 
 */

public final class DeckEditorScene extends Scene {

	/**
	 *	The master controller storing the various event data for the view
	 */
	public Container sceneController;
	
	/**
	 *	Copy of controller layout
	 */
	public Layout state;
	
	/**
	 *	The phase that the view is at
	 */
	public int phase;
	
	/**
	 *	The current input
	 */
	public TextString input;
	
	/**
	 *	Displays the input
	 */
	public Label inputField;
	
	/**
	 *	The handler to receive the value
	 */
	public Listener handler;
	
	/**
	 *	The action button
	 */
	public Button button;
	
	public int minLength;
	public int maxLength;

	public DeckEditorScene() {
		this.sceneController = GameState2.getInstance().createContainer();
		this.input = new TextString();
	}

	public Rect getRect(int index) {
		return state.getRect(index);
	}
	
	public View2 findChild(TextString name, boolean recursive) {
		return Scene.findChild(this, name, recursive);
	}
	
	/**
	 *	The per frame update sequence
	 */
	public void update() {
		sceneController.update();
		// The keypad's own tick: its keys, then its buttons (refresh).
		refresh();
		// While phase stays 2, the handler receives the input on every update, not just once.
		switch(phase) {
		case 2:
			if (handler != null) {
				handler.onEvent(this.input);
			}
			break;
		}
	}
	
	/**
	 * Initializes the scene
	 * 
	 * @param caption - The caption for the scene
	 * @param value - The initial value if any
	 * @param minDigits - The digits needed before the button is enabled
	 * @param maxDigits - The maximum digits the input can hold
	 * @param handler - The target listener
	 */
	public void openEditor(TextString caption, TextString value, int minDigits,int maxDigits, Listener handler) {
		this.handler = handler;
		this.minLength = minDigits;
		this.maxLength = maxDigits;
		
		// Load the editor UI
		sceneController.load(141, -1);
		// The tile below loads the same layout id 141.
		this.state = sceneController.getLayout(141);
		
        this.state.width = (short)this.viewX;
        this.state.height = (short)this.viewY;

        // Get an alias of the input label
        this.inputField = (Label)this.state.getChild(4);
        
        // Get the button
        this.button = (Button) this.state.getChild(52);
        
		// Set the caption of the editor
		if (caption != null) {
			((Label) this.state.getChild(1)).text = caption;
		}
		
		// Set the initial value of input if given
		if (value != null) {
			// The given object is used directly, so later edits go through TextString operations
			// that replace this.input.
			this.input = value;
		}
		
		// Create a tile instance
		
		DeckSummaryView tile  = new DeckSummaryView();
		tile.sceneController = tile.gameState.createContainer();
		tile.sceneController.load(141, -1);
		tile.bindState(tile.sceneController.getLayout(141));
		
		// Create the entry list
		ObjectList deck = new ObjectList();
		
		// Populate entries
		for(int i = 1;i <= 9;i ++) {
			IntValue v = new IntValue();
			v.value = i;
			deck.add(v);
		}
		
		// Add special characters
		IntValue vBack = new IntValue();
		vBack.value = -1;
		
		IntValue vZero = new IntValue();
		vZero.value = 0;
		
		IntValue vClear = new IntValue();
		vClear.value = -2;
		
		// Add back
		deck.add(vBack);
		// Add 0
		deck.add(vZero);
		// Add clear

		deck.add(vClear);
		
        // Create the handler
        DeckEditorEventHandler h = new DeckEditorEventHandler();
        h.editor = this;
        // Mode 0 is the only mode the handler acts on.
        h.mode = 0;
        
        // Create the grid panel instance
		GridPanel grid = new GridPanel();
		GridPanel.attach(grid, false, deck, tile, h);
		grid.padding = 1;
		grid.spacing = 1;
		grid.scrollOffset = 0;
		
		Scene.dispatch(this, grid, null);
		
        // Place the grid in the area of rect 3
        Rect r = this.state.getRect(3);
        
        View2.setBounds(grid,r.x,r.y,r.width,r.height);
        
        Transition t = new Transition();
        // Opening transition runs from 0 to 255, the reverse of the closing one in refresh.
        Transition.init(t, this, false, 6, 0, 255);
        View2.startTransition(this, t, 0, 0, this.viewX, this.viewY);
	}
	
	/**
	 *	The render sequence
	 */
	public void draw(Canvas2 canvas) {
		this.state.x = (short) View2.getX(this);
		this.state.y = (short) View2.getY(this);
		this.state.size = Canvas2.makeClip(this.screenWidth, this.screenHeight);
		inputField.text = this.input;
		
		// For example, with minLength 4, "123" keeps the button disabled and "1234" enables it.
		if (this.input.length() >= this.minLength) {
			this.button.enabled = true;
		} else {
			this.button.enabled = false;
		}
		state.draw(canvas);
		Scene.draw(this, canvas);
	}

	public void dispatchEvent(Event e) {
		View2.queueEvent(this, e);
	}

	public void dispatch(View2 child, Event e) {
		Scene.dispatch(this, child, e);
	}

	public void refresh() {
		Scene.beginUpdate(this);
		// Phase is reset on each refresh; only ids 6 and 52 move it on and start the closing
		// transition.
		this.phase = 0;
		switch(state.getId()) {
		case 6:
			this.phase = 1;
			GameState2.getInstance().sound.playEffect(0);
			break;
		// Same child id as the action button fetched in openEditor.
		case 52:
			this.phase = 2;
			GameState2.getInstance().sound.playEffect(0);
			break;
		}
		if (this.phase != 0) {
			Transition transition = new Transition();
	        Transition.init(transition, this, true, 6, 255, 0);
	        parent.show(this, transition);
		}
        Scene.endUpdate(this);
	}

	public void post(View2 view, Event e) {
		Scene.post(this, view, e);
	}

	public boolean isDone() {
		return (View2.isDone(this));
	}

}
