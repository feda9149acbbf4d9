package brinetec.intro;

import brinetec.config.GameState2;
import brinetec.text.Arranger;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Layout;

//------------------------------------------------------------------------------
//===[ IntroScene ]===
//
// A tap-to-continue scene that shows a block of text. When the user taps, it
// plays the transition animation out of the scene.
//
//------------------------------------------------------------------------------
public final class IntroScene extends View2 {
	
	// data members
	public GameState2			gameContext;
	/**
	 * The layout and rect below are read from window 90 once, in the constructor.
	 */
	public Container			sceneLayer;
	
	public Layout				mainLayer;
	public Rect				bounds;
	public ButtonView			sprite;
	
	public Listener callback;
	public Arranger textBox;
	/**
	 * Updates counted since construction; update ignores taps while this is 30 or less.
	 */
	public int frameCount;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public IntroScene()
	{
		// set default values
		gameContext = (GameState2) nullElement;
		
		// save references
		gameContext = GameState2.getInstance();
		
		// create a buffer for our view stack
		sceneLayer = gameContext.createContainer();
		
		// create the window
		sceneLayer.load( 90, -1 );
		
		// store the current layer/controller
		mainLayer = sceneLayer.getLayout( 90 );
		
		// resize the window
		mainLayer.setBounds( 0, 0, width, height );
		
		// capture the layer's rectangle
		bounds = mainLayer.getRect( 1 );
		
		// get the button view
		sprite = mainLayer.findView( 2 );
		
		// setup the text box
		textBox = new Arranger();
		textBox.configure( 20, 0, 0, -1, 0, 0, 3, 16 );
		// The text box takes the size of layer rect 1, but draw centres it on the whole view, not
		// inside that rect.
		textBox.setSize( bounds.width, bounds.height );
		
		// exit this function
		return;
	}
	
	//---------------------------------------------
	// identify a control by layer / id
	//---------------------------------------------
	@Override
	public final Rect getChildRect(int id)
	{
		// This scene exposes no children by id or by name; both lookups always return null.
		return null;
	}

	@Override
	public final View2 findChild(TextString name, boolean deep)
	{
		return null;
	}
	
	//---------------------------------------------
	// destructor
	//---------------------------------------------
	@Override
	public final void dispose()
	{
		// Releasing and clearing the layer makes a second dispose skip the release.
		if( sceneLayer != null ){
			sceneLayer.release();
			sceneLayer = null;
		}
		// The callback fires on every dispose, with a null element. LoadingScene passes in a
		// LoadingListener here, so closing this scene advances the story.
		if( callback != null ){
			callback.fire( null );
		}
	}

	//---------------------------------------------
	// render the view
	//---------------------------------------------
	@Override
	public final void draw( Canvas2 C )
	{
		// compute the opacity of the view
		int A2 = Canvas2.mixAlpha( parentAlpha, alpha );
		
		// position and fade the window
		mainLayer.x = (short) screenX( this );
		// The layout is repositioned every frame, so it tracks wherever the view is on screen; the
		// short cast truncates positions outside the short range.
		mainLayer.y = (short) screenY( this );
		mainLayer.alpha = A2;		
		
		// draw the window
		mainLayer.draw( C );
		
		// render the text box centered
		textBox.alpha = A2;
		// Centring example: a width of 480 and a 300-wide text box give x = 90. A text box larger
		// than the view gives a negative offset.
		int x = (width - textBox.width) / 2;
		int y = (height - textBox.height) / 2;
		textBox.draw( C, x, y );

		// exit this function
		return;
	}
	
	//---------------------------------------------
	// respond to events
	//---------------------------------------------
	@Override
	public final void handleEvent(Event event)
	{
		queueEvent( this, event );
	}

	//---------------------------------------------
	// update the scene's logic
	//---------------------------------------------
	@Override
	public final void update()
	{
		// Taps count only once frameCount exceeds 30, that is from the 32nd update on; until then
		// the button stays unhighlighted.
		if( frameCount > 30 ){
		
			// if tapped, then transition out 
			if( InputState.isClicked() ){
				Transition t = new Transition();
				// The 255/0 pair mirrors the 0/255 pair LoadingScene pushes this scene with.
				Transition.setup( t, this, true, 6, 255, 0 );
				parent.pop( this, t );
			}
			
			// sync the touch state
			sprite.checked = InputState.isActive();
		}
		else{
			sprite.checked = false;
		}

		// count the frame
		++frameCount;
		
		// exit this function
		return;
	}
	
	//---------------------------------------------
	// check the update status of the scene
	//---------------------------------------------
	@Override
	public final boolean isComplete()
	{
		return View2.checkComplete( this );
	}
}
