/*
 * Runs a full-screen manor view where pets of the manor's group are moved into or out of one
 * building. On its first update it loads layout 143, builds a paged grid of unplaced pets and a
 * list of placed pets from the manor's target ids, and fills the labels; each later update handles
 * the paging and status buttons. Taps and drops on either panel come back through BuildingAction
 * objects, which open a detail view or call requestMoveToBuild or requestMoveFromBuild. Those send
 * a server request whose reply MoveResponseHandler applies: it edits pendingList, calls
 * rebuildBuildingList and refreshes the labels. setTexture must run before the first update,
 * because initialization reads gameState and manor.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.expansion.BattleScene;
import brinetec.graphics.Board;
import brinetec.building.Building;
import brinetec.building.BuildingSpec;
import brinetec.building.TextLookup;
import brinetec.config.EventTask;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.scene6.Scene;
import brinetec.nodes.SettlementNode;
import brinetec.task.BaseTask;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.PageGridView;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.SinglePageView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Manor scene for moving pets into and out of a
 * building. Shows a grid of available pets, the list of
 * pets placed in the building, action buttons and
 * manor information labels.
 */
public final class ManorScreen extends Scene {
	public Container scene;
	public Layout view;
	public boolean initialized;
	public ScrollGridView leftPanel;
	/**
	 * Paged grid of the pets not yet placed; rebuildBuildingList replaces its source list each
	 * time it runs.
	 */
	public ScrollGridView buildingList;
	/**
	 * List of placed pets, each wrapped in a MapEntry whose task is the pet; its size is the slot
	 * usage checked against the manor's capacity.
	 */
	public SinglePageView pendingList;
	public BaseTask gameState;
	public SettlementNode manor;
	/**
	 * Gain computed on the first update; setCountText compares every later value against it and
	 * never reassigns it.
	 */
	public int count;
	public Header counterView;
	public Button2 infoLabel;
	/**
	 * Set true by requestMoveToBuild and false by requestMoveFromBuild, before the request is
	 * sent.
	 */
	public boolean moveMode;
	/**
	 * Pet of the request in flight; MoveResponseHandler reads it to know which entry to add or
	 * remove, then sets it to null.
	 */
	public Pet selectedBuilding;

	/**
	 * Constructs a ManorScreen with empty panel
	 * references.
	 */
	public ManorScreen() {
		this.leftPanel = (ScrollGridView) nullElement;
		this.buildingList = (ScrollGridView) nullElement;
		this.pendingList = (SinglePageView) nullElement;
	}

	/** {@inheritDoc} */
	@Override
	public final Rect getRect( final int zOrder ) {
		Rect from = null;
		// Ids from 2000 up address items of the pet grid, so 2003 gives the rect of grid item 3;
		// ids below 1000 address layout widgets, and ids from 1000 to 1999 give null.
		if ( zOrder >= 2000 ) {
			from = buildingList.getItemRect( zOrder - 2000 );
		}
		else if ( zOrder < 1000 ) {
			from = view.getRect( zOrder );
		}
		return from;
	}

	/** {@inheritDoc} */
	@Override
	public final View2 findView( final TextString name, boolean deep ) {
		return brinetec.view.Scene.findView( this, name, deep );
	}

	/** {@inheritDoc} */
	@Override
	public final void close() {
		// Releases the loaded layout container before the scene closes, then restores the tile
		// layer that the first update hid.
		scene.release();
		brinetec.view.Scene.close( this );
		game.tileLayer.restore();
	}

	/**
	 * Opens the detail view for a pet. A pet from the
	 * grid gets a move-to action (action 2), any other
	 * pet a move-from action (action 5).
	 * 
	 * @param building
	 *            the pet to show the view for
	 */
	public final void showBuildingMenu( final Pet building ) {
		// indexOf returns -1 for a pet not in the grid, so a pet already placed in the building
		// takes the second branch.
		if ( 0 <= buildingList.source.indexOf( building ) ) {
			BuildingAction listener = new BuildingAction();
			listener.configure( this, BuildingAction.MOVE_TO );
			TaskScene screen = new TaskScene();
			screen.init( building, listener );
			Label label = (Label) screen.panel.getWidget( 1 );
			int count = screen.game.petTable.petList
					.countMatchingPets( building.item.id );
			TextString title;
			// The label combines the matching-pet count, the pet's building name and the count
			// times the roster's locked count; with count 3 and locked count 5 the third value is
			// 15.
			if ( count <= 0 ) {
				label.visible = false;
			}
			else {
				label.visible = true;
				title = TextLookup.getText( 969250 );
				TextString value;
				value = TextString.ofInt( count );
				value = title.replaceAll( screen.game.placeholder0,
						value );
				title = screen.game.buildingNameTable
						.getName( building.item.id );
				value = value.replaceAll( screen.game.placeholder1,
						title );
				count += 0;
				title = TextString.ofInt( count
						* screen.game.petTable.roster.lockedCount );
				label.text = value.replaceAll( screen.game.placeholder2,
						title );
			}
			((Button) screen.panel.getWidget( 8 )).text = TextLookup
					.getText( 969242 );
		}
		else {
			BuildingAction listener = new BuildingAction();
			listener.configure( this, BuildingAction.MOVE_FROM );
			TaskScene screen = new TaskScene();
			screen.init( building, listener );
			Label label = (Label) screen.panel.getWidget( 1 );
			int count = screen.game.petTable.petList
					.countMatchingPets( building.item.id );
			TextString title;
			// Here the label needs more than one match and the product uses one less than the
			// count: count 3 with locked count 5 gives 10, where the grid branch would give 15.
			if ( count <= 1 ) {
				label.visible = false;
			}
			else {
				label.visible = true;
				title = TextLookup.getText( 969249 );
				TextString value;
				value = TextString.ofInt( count );
				value = title.replaceAll( screen.game.placeholder0,
						value );
				title = screen.game.buildingNameTable
						.getName( building.item.id );
				value = value.replaceAll( screen.game.placeholder1,
						title );
				count -= 1;
				title = TextString.ofInt( count
						* screen.game.petTable.roster.lockedCount );
				label.text = value.replaceAll( screen.game.placeholder2,
						title );
			}
			((Button) screen.panel.getWidget( 8 )).text = TextLookup
					.getText( 969234 );
			((Button) screen.panel.getWidget( 9 )).text = screen.game.texts.labels.actionText;
		}
		InputState.deactivate();
	}

	/** {@inheritDoc} */
	@Override
	public final void setTexture( final Element target ) {
		if ( target != null ) {
			// The target is cast to BaseTask and its building to SettlementNode; a null target
			// keeps the previous values, and the first update needs both to be set.
			this.gameState = (BaseTask) target;
			this.manor = (SettlementNode) gameState.building;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void draw( final Canvas2 canvas ) {
		if ( initialized ) {
			// The layout follows the screen's position and combined alpha on every frame.
			view.x = (short) View2.getX( this );
			view.y = (short) View2.getY( this );
			view.alpha = Canvas2.makeTint( alpha, parentAlpha );
			// Pages are shown one-based, so page index 0 of 3 reads 1:=:3.
			TextString line = new TextString( "" ).appendInt( buildingList.pageIndex + 1 )
					.appendString( ":=:" ).appendInt( buildingList.pageTotal );
			counterView.setText( line, '0' );
			// The info button stays hidden until its image reports loaded, then is shown once and
			// offset by half of widget 32's height minus the image height, clamped at -20: a half
			// height of 30 with an image of 40 gives -10, and an image of 80 gives -20.
			if ( (!infoLabel.visible) && infoLabel.image.image.isLoaded() ) {
				infoLabel.visible = true;
				int step = MathUtil.max( -20, (view.getRect( 32 ).height / 2)
						- infoLabel.image.bounds.height );
				infoLabel.image.setOffset( 0, step );
			}
			view.draw( canvas );
			brinetec.view.Scene.draw( this, canvas );
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void handleEvent( final Event event ) {
		View2.queueEvent( this, event );
	}

	/** {@inheritDoc} */
	@Override
	public final void onChildEvent( View2 source, final Event event ) {
		brinetec.view.Scene.notifyChild( this, source, event );
	}

	/**
	 * Initializes the manor screen on first run: sets up
	 * the pet grid, the list of placed pets and the info
	 * labels. On every call, handles the paging and
	 * status buttons.
	 */
	@Override
	public final void update() {
		// Initialization runs once; the flag is set first, so later calls only handle input.
		if ( !initialized ) {
			initialized = true;
			name = game.habitatSubScreenName;
			// Hidden here and restored in close.
			game.tileLayer.hide();
			scene = game.createContainer();
			scene.load( 143, -1 );
			view = scene.getLayout( 143 );
			view.width = (short) width;
			view.height = (short) height;
			infoLabel = (Button2) view.getWidget( 32 );
			// The button's image comes from the task's entity source; draw shows it only once it
			// is loaded.
			infoLabel.image = Board.load( gameState.entity.source );
			infoLabel.visible = false;
			FieldScene normalView = new FieldScene();
			normalView.setup();
			BuildingAction selectPetAction = new BuildingAction();
			selectPetAction.configure( this, BuildingAction.SELECT_PET );
			BuildingAction moveToAction = new BuildingAction();
			moveToAction.configure( this, BuildingAction.DROP_TO );
			Rect gridRect = view.getRect( 21 );
			buildingList = new ScrollGridView();
			ObjectList gridItems = new ObjectList();
			ScrollGridView.bind( buildingList, true, gridItems, normalView,
					selectPetAction );
			buildingList.paddingX = 3;
			buildingList.paddingY = 0;
			// Releasing a dragged grid pet requests a move-in only when the release lands left of
			// the grid's x.
			buildingList.releaseListener = moveToAction;
			View2.setBounds( buildingList, gridRect.x, gridRect.y, gridRect.width, gridRect.height );
			brinetec.view.Scene.notifyChild( this, buildingList, null );
			ObjectList pendingItems = new ObjectList();
			// Each manor target id is looked up among active pets and wrapped as a placed entry,
			// so pendingList starts out matching the server's placements.
			int targetTotal = manor.targetIds.size();
			for ( int idx = 0; idx < targetTotal; idx += 1 ) {
				int petId = manor.targetIds.get( idx );
				Pet p = game.petTable.petList.findActive(
						petId );
				MapEntry placeholder = new MapEntry();
				placeholder.task = p;
				pendingItems.add( placeholder );
			}
			MapScene mapView = new MapScene();
			// The list's item view gets its own container loaded with the same layout 143.
			mapView.layer = mapView.game.createContainer();
			mapView.layer.load( 143, -1 );
			mapView.bind( mapView.layer.getLayout( 143 ) );
			BuildingAction selectAction = new BuildingAction();
			selectAction.configure( this, BuildingAction.SELECT_ENTRY );
			BuildingAction removeAction = new BuildingAction();
			removeAction.configure( this, BuildingAction.DROP_FROM );
			Rect listRect = view.getRect( 33 );
			pendingList = new SinglePageView();
			EntryPositionComparator comp = new EntryPositionComparator();
			SinglePageView.bind( pendingList, pendingItems, mapView, selectAction,
					comp );
			// Releasing a placed entry at or right of the grid's x requests its move-out.
			pendingList.releaseListener = removeAction;
			View2.setBounds( pendingList, listRect.x, listRect.y, listRect.width,
					listRect.height );
			brinetec.view.Scene.notifyChild( this, pendingList, null );
			// The starting gain is stored before setCountText runs, so the first label shows a
			// single value in white.
			count = game.petTable.petList.calcGainWithBonus( manor,
					manor.targetIds );
			// Must follow the pendingList fill, since the grid excludes every pet already placed.
			rebuildBuildingList();
			updateSlotInfo();
			setCountText( count );
			refreshLabels();
			counterView = (Header) view.getWidget( 31 );
			counterView.color = -1;
		}
		brinetec.view.Scene.beginUpdate( this );
		// Buttons are ignored while the main scene layer reports busy.
		if ( !View2.isBusy( game.mainSceneLayer ) ) {
			switch ( view.getPressedId() ) {
				case 28:
					buildingList.nextPage();
					break;
				case 30:
					buildingList.previousPage();
				break;
				case 34:
					// Status -1 opens a BattleScene panel for the manor whose callback routes to
					// refreshLabels; -2, -3 and -4 play effect 13 and show different error popups;
					// 1 plays effect 0, opens dialog scene 4 and stores in game.mapCursor an event
					// of type 9 carrying the manor's coordinates. Any other status does nothing.
					int status = manor.checkStatus();
					switch ( status ) {
						case -1:
							BuildingAction refreshAction = new BuildingAction();
							refreshAction.configure( this, BuildingAction.REFRESH_LABELS );
							BattleScene off = new BattleScene();
							off.city = manor;
							off.callback = refreshAction;
							off.container.load( 143, -1 );
							off.panel = off.container
									.getLayout( 143 );
							off.panel.alignment = 24;
							off.panel.setBounds( 0, 0, off.width, off.height );
							off.refreshInfo();
							Transition forward = new Transition();
							Transition.setup( forward, off, false, 6, 0, 255 );
							View2.show( off, forward, 0, 0,
									off.panel.width, off.panel.height );
						break;
						case -2:
							game.sound.playEffect( 13 );
							TextString error = TextTable
									.getTextByIndex( 922113 );
							new CardPopup()
									.showVariant( error, 6,
											1, null );
						break;
						case -3:
							game.sound.playEffect( 13 );
							error = TextTable
									.getTextByIndex( 922066 );
							new CardPopup()
									.showVariant( error, 6,
											1, null );
						break;
						case -4:
							game.sound.playEffect( 13 );
							error = TextTable
									.getTextByIndex( 922050 );
							new CardPopup().showVariant( error, 6,
									1, null );
						break;
						case 1:
							game.sound.playEffect( 0 );
							game.dialogLayer.createScene( 4, 1, true );
							Point2 target = new Point2();
							target.x = manor.x;
							target.y = manor.y;
							EventTask mapReq = new EventTask();
							mapReq.init( 9 );
							mapReq.payload = target;
							game.mapCursor = mapReq;
						break;
					}
				default:
					break;
					
			}
		}
		brinetec.view.Scene.endUpdate( this );
	}

	/**
	 * Updates the count label. If count increased,
	 * displays old->new in green; if decreased, displays
	 * old->new in red; otherwise displays the single
	 * count value in white.
	 * 
	 * @param newCount
	 *            the new count
	 */
	public final void setCountText( final int newCount ) {
		TextString colorCode;
		TextString value;
		// Compares with the count stored at initialization, not with the previous call: with count
		// 10, newCount 12 gives 10->12 in green, 8 gives 10->8 in red, and 10 gives just 10 in
		// white.
		if ( newCount > count ) {
			colorCode = new TextString( "`c00b208" );
			value = TextString.ofInt( count ).appendString( "->" )
					.appendInt( newCount );
		}
		else if ( newCount < count ) {
			colorCode = new TextString( "`cff0000" );
			value = TextString.ofInt( count ).appendString( "->" )
					.appendInt( newCount );
		}
		else {
			colorCode = new TextString( "`cffffff" );
			value = TextString.ofInt( newCount );
		}
		TextString line = TextLookup.getText( 969221 );
		// The value fills placeholder 1 and the colour code fills placeholder 0 of text 969221.
		line = line.replaceAll( game.placeholder1, value );
		line = line.replaceAll( game.placeholder0, colorCode );
		((CardSprite) view.getWidget( 27 )).text = line;
	}

	/**
	 * Sends a server request to move a pet into the
	 * building. Shows an error popup when all slots are
	 * taken.
	 * 
	 * @param building
	 *            the pet to move into the building
	 */
	public final void requestMoveToBuild( final Pet building ) {
		// Capacity is the manor's stride at its current level; when the placed list is full, error
		// 964208 is shown instead of sending.
		int slot = manor.level;
		int capacity = manor.getStride( slot );
		if ( pendingList.source.size() < capacity ) {
			// Stored before sending so the response handler knows which pet to add.
			selectedBuilding = building;
			moveMode = true;
			MoveResponseHandler callback = new MoveResponseHandler();
			callback.owner = this;
			Pet pet = selectedBuilding;
			Building building2 = manor;
			GameState2 state = GameState2.getInstance();
			TextString routeCode = new TextString( "manorcp" );
			TextString objectType = new TextString( "pet2" );
			TextString actionName = new TextString( "movetobuild" );
			DataNode request = new DataNode();
			TextString key = new TextString();
			key.setValue( "mybId" );
			request.putInt( key, building2.buildingId );
			key.setValue( "mypId" );
			request.putInt( key, pet.petId );
			// The registry for the pet's type lists building ids as strings; the current building
			// is added if it is missing, so the request always covers it.
			ObjectRegistry slotRegistry = state.petTable
					.getPetIdMap( pet.item.id );
			TextString resourceId = TextString
					.ofInt( building2.buildingId );
			if ( !slotRegistry.containsKey( resourceId ) ) {
				slotRegistry.register( resourceId, resourceId );
			}
			DataArray slotArray = new DataArray();
			int total = slotRegistry.list.size();
			// For each registered building, its workers at its own x and y are collected into one
			// entry of the buildings array.
			for ( int i = 0; i < total; i += 1 ) {
				TextString s = (TextString) slotRegistry.getAt( i );
				int serverId = s.toInt();
				Building buildingInstance = state.buildingState
						.findById( serverId );
				ObjectRegistry entries = state.buildingState
						.findWorkersAt( buildingInstance, buildingInstance.x,
								buildingInstance.y );
				slotArray.add( state.buildingState
						.buildRequest( buildingInstance.buildingId, entries ) );
			}
			resourceId.setValue( "buildings" );
			request.put( resourceId, slotArray );
			GameState state2 = GameState.getInstance();
			// Code 1069 is the response code on which MoveResponseHandler adds the pet to the
			// placed list.
			state.mapNodes.sendRequest(
					state2.serverHost, routeCode, objectType, actionName, 1069,
					request, true, true, true, callback );
		}
		else {
			TextString error = brinetec.village4.TextLookup.getText( 964208 );
			new CardPopup().showVariant( error, 6, 1, null );
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onChildEventEnd( View2 source, final Event event ) {
		brinetec.view.Scene.notifyChildEnd( this, source, event );
	}

	/**
	 * Sends a server request to move a pet out of the
	 * building.
	 * 
	 * @param building
	 *            the pet to move out of the building
	 */
	public final void requestMoveFromBuild( final Pet building ) {
		// Unlike a move-in, there is no capacity check, and only the pet id is sent, without the
		// building id, alongside the same buildings array.
		selectedBuilding = building;
		moveMode = false;
		MoveResponseHandler callback = new MoveResponseHandler();
		callback.owner = this;
		Pet pet = selectedBuilding;
		Building target = manor;
		GameState2 state = GameState2.getInstance();
		TextString routeCode = new TextString( "manorcp" );
		TextString objectType = new TextString( "pet2" );
		TextString actionName = new TextString( "movefrombuild" );
		DataNode request = new DataNode();
		TextString key = new TextString();
		key.setValue( "mypId" );
		request.putInt( key, pet.petId );
		ObjectRegistry slotRegistry = state.petTable
				.getPetIdMap( pet.item.id );
		TextString resourceId = TextString
				.ofInt( target.buildingId );
		if ( !slotRegistry.containsKey( resourceId ) ) {
			slotRegistry.register( resourceId, resourceId );
		}
		DataArray slotArray = new DataArray();
		int total = slotRegistry.list.size();
		for ( int i = 0; i < total; i += 1 ) {
			TextString s = (TextString) slotRegistry.getAt( i );
			int serverId = s.toInt();
			Building buildingInstance = state.buildingState
					.findById( serverId );
			ObjectRegistry entries = state.buildingState
					.findWorkersAt( buildingInstance, buildingInstance.x,
							buildingInstance.y );
			slotArray.add( state.buildingState
					.buildRequest( buildingInstance.buildingId, entries ) );
		}
		resourceId.setValue( "buildings" );
		request.put( resourceId, slotArray );
		GameState state2 = GameState.getInstance();
		// Code 1070 makes MoveResponseHandler remove the pet's entry from the placed list.
		state.mapNodes.sendRequest(
				state2.serverHost, routeCode, objectType, actionName, 1070,
				request, true, true, true, callback );
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isAnimating() {
		return View2.isBusy( this );
	}

	/** {@inheritDoc} */
	@Override
	public final Element getTexture() {
		return gameState;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isOverlay() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isFullScreen() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean hasBackButton() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final void showHelp() {
		TextString title = TextTable
				.getTextByIndex( 922006 );
		TextString body = TextLookup.getText( 969244 );
		new DialogWindow().show( title, body,
				6, null );
	}

	/** {@inheritDoc} */
	@Override
	public final int getMusicId() {
		return -1;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isTransparent() {
		return false;
	}

	/**
	 * Rebuilds the grid from all pets of the manor's
	 * group that are no habitats and not yet placed in
	 * the building, then sorts it.
	 */
	public final void rebuildBuildingList() {
		// Empties the current source list before a new list replaces it.
		this.buildingList.source.clear();
		ObjectList allPets = game.petTable.petList.activePets.list;
		ObjectList newList = new ObjectList();
		int total = allPets.size();
		for ( int i = 0; i < total; i += 1 ) {
			Pet entry = (Pet) allPets.get( i );
			// Only pets whose item code equals the manor's group id and that are not habitats
			// qualify.
			if ( entry.item.code == manor.type.groupId
					&& !entry.isHabitat() ) {
				boolean found = false;
				int pendingTotal = pendingList.source.size();
				// Placed pets are matched by pet id, so a pet already in the building never
				// appears in the grid.
				for ( int j = 0; j < pendingTotal; j += 1 ) {
					MapEntry pending = (MapEntry) pendingList.source.get( j );
					if ( entry.petId == pending.task.petId ) {
						found = true;
						break;
					}
				}
				if ( !found ) {
					newList.add( entry );
				}
			}
		}
		buildingList.source = newList;
		EntryTimeComparator comp = new EntryTimeComparator();
		// Sorted with EntryTimeComparator and the flag set to false.
		Sorter.sort( buildingList.source, comp, false );
	}

	/**
	 * Updates the label showing the current slot
	 * usage. Displays a format string with current
	 * entry count and maximum slot capacity.
	 */
	public final void updateSlotInfo() {
		Label target = (Label) view.getWidget( 3 );
		int slot = manor.level;
		int capacity = manor.getStride( slot );
		// Usage is the size of the placed list; with 2 placed at capacity 4, the text gets 2 and
		// 4.
		int count = pendingList.source.size();
		TextString format = TextLookup.getText( 969228 );
		format = format.replaceAll( game.placeholder0,
				TextString.ofInt( count ) );
		format = format.replaceAll( game.placeholder1,
				TextString.ofInt( capacity ) );
		target.text = format;
	}

	/**
	 * Updates the manor information labels: slot
	 * capacity, status text with its button, and
	 * level.
	 */
	public final void refreshLabels() {
		CardSprite slotLabel = (CardSprite) view.getWidget( 13 );
		TextString template = TextLookup.getText( 969243 );
		int slotIndex = manor.level;
		// Widget 13 shows the stride and offset for the current level.
		int stride = manor.getStride( slotIndex );
		TextString slotText = TextString.ofInt( stride );
		TextString step1 = template.replaceAll( game.placeholder0, slotText );
		int influence = manor.getOffset( slotIndex );
		TextString influenceText = TextString.ofInt( influence );
		TextString step2 = step1.replaceAll( game.placeholder1, influenceText );
		slotLabel.text = step2;
		CardSprite statusLabel = (CardSprite) view.getWidget( 29 );
		int status = manor.checkStatus();
		// Task state 11 takes precedence over the manor status: it shows a fixed text and hides
		// the status button.
		if ( gameState.state == 11 ) {
			statusLabel.text = TextLookup.getText( 969253 );
			view.getWidget( 34 ).visible = false;
		}
		else if ( status == -1 ) {
			// For status -1, the warning and its button appear only when a building of type 3005
			// exists; otherwise both are hidden.
			if ( game.buildingState.findByType( 3005 ) != null ) {
				TextString warning = TextLookup.getText( 969229 );
				statusLabel.visible = true;
				statusLabel.text = warning;
				Button confirmBtn = (Button) view.getWidget( 34 );
				confirmBtn.visible = true;
				confirmBtn.text = TextLookup.getText( 969251 );
			}
			else {
				statusLabel.visible = false;
				((Button) view.getWidget( 34 )).visible = false;
			}
		}
		else {
			((Button) view.getWidget( 34 )).visible = false;
			int slot = manor.level;
			TextString ownerText = TextLookup.getText( 969222 );
			// Other statuses show the cost and duration of the spec one level below, clamped at
			// zero, so levels 0 and 1 both read spec 0; a missing spec shows 0.
			BuildingSpec spec = manor.type.getBuilding( MathUtil
					.max( 0, slot - 1 ) );
			int ownerCount = spec == null ? 0 : spec.cost;
			TextString ownerValue = TextString.ofInt( ownerCount );
			ownerText = ownerText.replaceAll( game.placeholder2, ownerValue );
			BuildingSpec spec2 = manor.type.getBuilding( MathUtil
					.max( 0, slot - 1 ) );
			int visitorCount = spec2 == null ? 0 : spec2.duration;
			TextString visitorValue = TextString.ofInt( visitorCount );
			ownerText = ownerText.replaceAll( game.placeholder3, visitorValue );
			statusLabel.text = ownerText;
		}
		int slotValue = manor.level;
		Header levelLabel = (Header) view.getWidget( 16 );
		// The level is drawn as >: followed by the number, for example >:3.
		TextString levelText = new TextString( ">:" ).appendInt( slotValue );
		levelLabel.setText( levelText, '0' );
	}
}
