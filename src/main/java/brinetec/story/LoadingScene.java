package brinetec.story;

import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.config.GameState2;
import brinetec.intro.IntroScene;
import brinetec.pages.CarouselView;
import brinetec.text.Arranger;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

//------------------------------------------------------------------------------
//===[ LoadingScene ]===
//
// Loads, displays, and transitions among the story images.
//
//------------------------------------------------------------------------------
public final class LoadingScene extends View2 {
	
	// motion variables
	final static int STATE_INITIALIZING		= 0;

	final static int STATE_LOADING				= 2;
	final static int STATE_SHOWING			= 3;
	
	final static int STATE_SHOWING_LANDSCAPE	= 4;
	final static int STATE_SHOWING_PORTRAIT = 5;
	
	final static int STATE_CONTINUING		= 6;
	final static int STATE_POPPING			= 8;
	
	// data members
	public Container			sceneLayer;

	public Button2				primarySprite;
	public Button2				secondarySprite;
	
	public Listener					callback;
	public Layout				layer;
	
	public GameState2			gameContext;
		
	public ObjectList			entries;
	public Board	pakData;
	
	public Label				iconSprite;	
	public Arranger textBox;
	
	/**
	 * A byte, so entry indices above 127 cannot be held.
	 */
	public byte currentIndex;
	/**
	 * Updates spent in the current state; reset to 0 on every state change.
	 */
	public int stepTimer;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public LoadingScene()
	{
		// set default values
		gameContext = (GameState2) nullElement;
		entries = null;
		pakData = null;
		
		// return to exit this function
		return;
	}

	//---------------------------------------------
	// identify a control by layer / id
	//---------------------------------------------
	@Override
	public final Rect getChildRect(int id)
	{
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
		if( sceneLayer != null ){
			sceneLayer.release();
			sceneLayer = null;
		}
		if( callback != null ){
			callback.fire( null );
		}
	}
	
	//---------------------------------------------
	// builds the scene
	//---------------------------------------------
	public final void parseTemplate( TextString templateCode, Listener callback2 )
	{
		// set the rectangular bounds
		Rect bounds = new Rect();
		// The scene fills the whole view. Draw and update read entries.get(currentIndex) from the
		// first frame, so the template must yield at least one entry.
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = width;
		bounds.height = height;
		
		// save references
		gameContext = GameState2.getInstance();
		entries = new ObjectList();
		
		// create a buffer for our view stack
		sceneLayer = gameContext.createContainer();
		
		// create the window
		sceneLayer.load( 12, -1 );
		
		// store the current layer/controller
		layer = sceneLayer.getLayout( 12 );
		
		// resize the window
		layer.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
		
		// wire up the first image
		layer.page = 1;
		
		// search the layer
		primarySprite = (Button2) layer.findView( 3 );
		
		// set the main Board
		pakData = primarySprite.image;
		
		// wire up the second
		layer.page = 2;
		
		// search the layer
		secondarySprite = (Button2) layer.findView( 3 );
		
		// wire up the textBox
		layer.page = 13;
		
		// get the layer rectangle
		Rect r = layer.getRect( 1 );
		
		// create a text box
		textBox = new Arranger();
		// Each lookup above reads from the page set just before it: the primary sprite from page
		// 1, the secondary from page 2, rect 1 from page 13.
		textBox.reset();
		textBox.setSize( r.width, r.height );
		
		// set the initial index
		currentIndex = 0;
		
		// switch to the starting page
		layer.page = 5;
		
		// save the callback
		callback = callback2;
		
		// parse the entries, each written as ${key|flag}text
		boolean isPrimary = true;
		// Example: "${forest|1}Hello${}World" yields two entries named forest with texts "Hello"
		// and "World", both secondary. An empty key reuses the previous key and keeps the previous
		// flag, since isPrimary is not reset.
		TextString previousKey = null;
		TextString key = null;
		TextString tag = new TextString( "${" );
		TextString value = null;
		
		int i = 0;	
		for( ;; ){
			
			// find the start
			int start = templateCode.indexOf( tag, i );
			if( start < 0 ){
				break;
			}
		
			// find the end
			int end = templateCode.indexOfChar( '}', start );
			// Parsing stops unless a '}' lies after the tag; entries already read are kept.
			if( end <= start ){
				break;
			}
			
			// copy the next chunk
			int keyStart = start + 2;
			key = templateCode.substring( keyStart, end );
			
			// determine the key
			if( end != keyStart ){

				// determine the primary value
				ObjectList parts = key.split( '|' );
				if( parts.size() > 1 ){
					key = (TextString) parts.get( 0 );
					value = (TextString) parts.get( 1 );
					// A non-zero flag selects the secondary sprite; zero, or no flag at all,
					// selects the primary. value is only scratch here and is replaced by the entry
					// text below.
					isPrimary = value.toInt() != 0 ? false : true;
				}
				else{
					isPrimary = true;
				}
			}
			else{
				// an empty key reuses the previous one
				key = previousKey;
			}

			// the text runs up to the next tag or to the end
			int next = templateCode.indexOf( tag, end );
			// The text cannot contain "${", since the next occurrence starts a new entry.
			if( next >= 0 ){
				value = templateCode.substring( end + 1, next );
			}
			else{
				value = templateCode.substringFrom( end + 1 );
			}
				
			// prepare to store the value
			PakEntry entry = new PakEntry();
			entry.name = key.copy();
			entry.translated = value;
			entry.primary = isPrimary;	
			this.entries.add( entry );
			
			// replace the key
			previousKey = key;
			// Searching resumes after the '}', so the text between tags is never read as a key.
			i = end + 1;
		}
		
		// transition into the scene
		Transition t = new Transition();
		// The pop in update uses the same arguments with the 0/255 pair reversed.
		Transition.setup( t, this, false, 6, 0, 255 );
		View2.push( this, t, bounds.x, bounds.y, bounds.width, bounds.height );
		
		// exit this function
		return;
	}

	//---------------------------------------------
	// render the view
	//---------------------------------------------
	@Override
	public final void draw( Canvas2 C )
	{
		// nothing is drawn while popping
		switch( state ){
			// Nothing is drawn while popping, so the pop transition has nothing of this scene to
			// show.
			case STATE_POPPING:
				return;
			default:
				break;
		}
		
		// check current sprite
		boolean isPrimary = ((PakEntry) entries.get( currentIndex )).primary;
		
		// prepare the board of the active sprite
		if( isPrimary ){
			Board board = primarySprite.image;
			board.select( 0 );
		}
		else{
			Board board = secondarySprite.image;
			board.select( 2 );
		}
		
		// draw the window
		layer.drawAt( C, x, y, width, height, alpha );
		
		// render the text box
		Rect r = layer.getRect( 1 );
		// Pages without rect 1 draw no text.
		if( r != null ){
			textBox.draw( C, r.x, r.y );
		}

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
		// dismiss any pop-up menu
		View2 popView = Scene.find( gameContext.farmLayer, gameContext.popMenuName, true ); 
		// An open pop-up menu is dismissed on every update while this scene runs, and input is
		// deactivated whenever one was found.
		if( popView != null ){
			CarouselView popMenu = (CarouselView) popView;		
			popMenu.dismiss();
			InputState.deactivate();
		}
		
		// get the current PakEntry
		PakEntry currentEntry = ((PakEntry) entries.get( currentIndex ));
		
		// state transitions
		byte oldState = -1;
		// oldState is always -1, so this runs once each time nextState holds a pending state. The
		// entry action runs first, then the per-state update below in the same call, unless the
		// action returns early.
		if( nextState != oldState ){
			state = nextState;
			nextState = -1;
			stepTimer = 0;
			
			// perform state-based actions
			switch( state ){
				case STATE_INITIALIZING:
					{
						// if our entry is blank, go to the black scene
						if( currentEntry.isBlack() ){
							// A black entry shows page 0. Returning skips the per-state update and
							// the stepTimer count; the next update sends it to STATE_CONTINUING.
							layer.page = 0;
							
							// return to exit this func
							return;
						}
						
						// load the image data
						TextString pakFile = currentEntry.name.appendString( ".pak" );
						Music buffer2 = new Music();
						// The image file is the entry name plus ".pak", opened against the board
						// taken from the primary sprite at parse time.
						buffer2.open( pakFile, pakData );
						Board newData = Board.create( buffer2 );
						
						// assign to the primary or secondary sprite
						boolean isPrimary = currentEntry.primary;
						if( isPrimary ){
							primarySprite.image = newData;
						}
						else{
							secondarySprite.image = newData;
						}
												
						// check the entry
						PakEntry nextEntry = (PakEntry) entries.get( currentIndex );
						// nextEntry is the same entry as currentEntry. The page depends on whether
						// this is the first entry and on its primary flag.
						if( currentIndex == 0 ){
							if( nextEntry.primary ){
								layer.page = 14;
							}
							else{
								layer.page = 5;
							}
						}
						else{
							// check the layout
							if( nextEntry.primary ){
								layer.page = 19;
							}
							else{
								layer.page = 10;
							}
						}
						
						// set the index of the icon
						iconSprite = (Label) layer.findView( 6 );
						// The entry name also serves as the icon index.
						int iconIndex = currentEntry.name.toInt();
						iconSprite.image = gameContext.tileLayer.get( iconIndex );
					}
					break;
				case STATE_SHOWING:
					{
						// check the layout
						if( currentEntry.primary ){
							layer.page = 22;
						}
						else{
							layer.page = 13;
						}
						
						// expand any user values
						currentEntry.translated = gameContext.replaceUserTags( currentEntry.translated, true, gameContext.playerData.userName );
						
						// assign the text
						textBox.setText( currentEntry.translated );
					}
					break;
					
				case STATE_SHOWING_LANDSCAPE:
					// Only pages 22 and 13, set on entering STATE_SHOWING, are stepped back from;
					// any other page goes straight to popping.
					if(layer.page == 22 ){
						layer.page = 21;
					}
					else if( layer.page == 13 ){
						layer.page = 12;
					}
					else{
						nextState = STATE_POPPING;
						return;
					}
					break;
				case STATE_SHOWING_PORTRAIT:
	
					if(layer.page == 22 ){
						layer.page = 21;
					}
					else if( layer.page == 13 ){
						layer.page = 12;
					}
					else{	
					
						// Any other page goes straight to the text scene. Returning leaves the new
						// state for the next update.
						nextState = STATE_CONTINUING;
						return;
					}
					break;	
					
				case STATE_CONTINUING:
					{
						// set the screen to black
						layer.page = 0;
						
						// check the text
						currentEntry = ((PakEntry) entries.get( currentIndex ));
						
						// expand any user values
						currentEntry.translated = gameContext.replaceUserTags( currentEntry.translated, true, gameContext.playerData.userName );
						
						// advance when the text scene closes
						LoadingListener listener = new LoadingListener();
						// State 0 makes the listener call advance() when IntroScene disposes,
						// which is how the story moves on after a black entry. Until then
						// nextState stays -1 and no entry action runs.
						listener.scene = this;
						listener.state = 0;
						
						// show the text scene
						IntroScene introScene = new IntroScene();
						TextString text = currentEntry.translated;
						introScene.callback = listener;
						introScene.textBox.setText( text );
						introScene.textBox.format();
						
						// transition into the scene
						Transition t = new Transition();
						Transition.setup( t, introScene, false, 6, 0, 255 );
						View2.push( introScene, t, 0, 0, introScene.width, introScene.height );
					}
					break;
					
				case STATE_POPPING:
					{
						// deactivate the board
						gameContext.sound.playEffect( 0 );
						
						// pop yourself off the stack
						Transition T = new Transition();
						// Reverses the 0/255 pair of the push in parseTemplate.
						Transition.setup( T, this, true, 6, 255, 0 );
						parent.pop( this, T );
					}
					break;
				default:
					break;
			}
		}
		
		// check the pakfile state of our current item
		boolean isPrimary = false;

		
		// perform updates
		switch( state ){
			case STATE_INITIALIZING:
				{
					// if our entry is blank, go to the black scene
					if( currentEntry.isBlack() ){
						nextState = STATE_CONTINUING;
						return;
					}
					
					// check the loading status
					isPrimary = currentEntry.primary;
					boolean loaded;
					
					// check the content reference
					if( isPrimary ){
						// Checked once per update until the board assigned on entering this state
						// has loaded.
						loaded = primarySprite.image.loader.isLoaded(); 
					}
					else{
						loaded = secondarySprite.image.loader.isLoaded(); 
					}
					
					// show the image once it is loaded
					if( loaded ){
						nextState = STATE_LOADING;
					}
				}
				break;
			case STATE_LOADING:

				// continue the page animation
				layer.stepForward();
				
				// check the layer
				switch( layer.page ){
					// The page advances one step per update; reaching 21 or 12 moves on to
					// STATE_SHOWING.
					case  21:
						nextState = STATE_SHOWING;
						break;
					case  12:
						nextState = STATE_SHOWING;
						break;
				}
				break;
			case STATE_SHOWING:
				{
					// get the next image
					ButtonView button = layer.findView( 2 );
					
					// don't allow taps during the first frames
					if( stepTimer > 5 ){
						
						// advance once the text has finished
						if( InputState.isReleased( 134217728 ) ){
							// A release advances only once the text box is no longer busy. During
							// the first six updates in this state taps are ignored and the button
							// stays unhighlighted.
							if( false == textBox.isBusy() ){
								advance();
							}
						}
						
						// sync the tap state
						button.checked = InputState.isActive();						
					}
					else{
						button.checked = false;	
					}
				}
				break;
				
			case STATE_SHOWING_PORTRAIT:
				{
					layer.stepBackward();
					switch (layer.page){
						// Pages step back once per update until 14 or 5; then the text scene
						// follows.
						case 14:
							nextState = STATE_CONTINUING;
							break;
						case 5:
							nextState = STATE_CONTINUING;	
							break;
					}	
				}
				break;
			case STATE_SHOWING_LANDSCAPE:
				{
					layer.stepBackward();
					switch (layer.page){
						// Pages step back once per update until 14 or 5; then the scene pops.
						case 14:
							nextState = STATE_POPPING;
							break;
						case 5:
							nextState = STATE_POPPING;	
							break;
					}	
				}		
				break;
				

		}

		// count the number of frames in this state
		++stepTimer;
		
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
	
	// moves on to the next entry
	public final void advance()
	{
		// get the current entry
		PakEntry previousEntry = ((PakEntry) entries.get( currentIndex ));
			
		// go to the next entry
		int entryCount = 0;
			
		// Example with [forest, forest, black], both forest entries primary: 0 to 1 keeps the
		// image and only changes the text; 1 to 2 plays out toward the black entry's text; the
		// advance fired when that text closes clamps back to 2 and, with page 0 showing, goes
		// straight to popping.
		++currentIndex;
		entryCount = entries.size();
		// Past the last entry the index stays on the last one and the scene closes.
		if( currentIndex >= entryCount ){
			currentIndex =  (byte) ( entryCount - 1 );
			
			// past the last entry, close the scene
			nextState = STATE_SHOWING_LANDSCAPE;
		}
		else{	
				
			// check the entry
			PakEntry nextEntry = (PakEntry) entries.get( currentIndex );
			if( nextEntry.isBlack() ){
				nextState = STATE_SHOWING_PORTRAIT;
			}
			else if( nextEntry.name.equalsText( previousEntry.name ) ){
				// Same name and same sprite reuse the loaded image and go straight to the text; a
				// change in either reloads.
				if( nextEntry.primary == previousEntry.primary ){
					nextState = STATE_SHOWING;
				}
				else{
					nextState = STATE_INITIALIZING;
				}
			}
			else{
				nextState = STATE_INITIALIZING;
			}
		}
		
		// exit this function
		return;
	}	
}
