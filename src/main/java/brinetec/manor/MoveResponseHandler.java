/*
 * Applies the server reply to a manor move request back onto its owning ManorScreen. Only codes
 * 1069 (move in) and 1070 (move out) with a non-negative status are handled. The reply's pet and
 * building records are loaded into the local tables. Then the selected pet's placed entry is added
 * or removed, and the grid, slot label, influence and gain label are recomputed. owner and
 * owner.selectedBuilding must be set before the reply arrives.
 */
package brinetec.manor;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.building.Building;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

/**
 * Response action that processes the server reply for
 * move-to-build and move-from-build operations. Updates
 * local pet and building data, refreshes the list of
 * placed pets, and rebuilds the pet grid.
 */
public final class MoveResponseHandler extends Action {
	public ManorScreen owner;

	/** Constructs a MoveResponseHandler. */
	public MoveResponseHandler() {
		this.owner = (ManorScreen) nullElement;
	}

	/** {@inheritDoc} */
	@Override
	public final void onStep( final int tick ) {
	}

	/** {@inheritDoc} */
	@Override
	public final void onResponse( final Response response ) {
		switch ( response.code ) {
			case 1069:
			case 1070:
				ScreenModelC reply = (ScreenModelC) response;
				// A negative status leaves all local data, including selectedBuilding, unchanged.
				if ( reply.status >= 0 ) {
					// One TextString serves as the lookup key, reset to a new value before each
					// read.
					TextString pets = new TextString( "mypets" );
					pets.setValue( "mypets" );
					if ( reply.controller.has( pets ) ) {
						DataArray petList = reply.controller.getArray( pets );
						int count = petList.size();
						for ( int idx = 0; idx < count; idx += 1 ) {
							DataNode p = petList.getNode( idx );
							pets.setValue( "mypId" );
							int petId = p.getInt( pets );
							// Each returned pet record is loaded into the active pet with the same
							// id.
							Pet instance = owner.game.petTable.petList.findActive( petId );
							instance.loadFrom( p );
						}
					}
					pets.setValue( "mybuildings" );
					if ( reply.controller.has( pets ) ) {
						DataArray buildings = reply.controller.getArray( pets );
						int total = buildings.size();
						for ( int idx = 0; idx < total; idx += 1 ) {
							DataNode bnode = buildings.getNode( idx );
							pets.setValue( "mybId" );
							int buildingId = bnode.getInt( pets );
							Building b = owner.game.buildingState.findById( buildingId );
							b.applyRecord( bnode );
						}
					}
					owner.gameState.nextTask = null;

					switch ( response.code ) {
						case 1069:
							MapEntry po = new MapEntry();
							po.task = owner.selectedBuilding;
							owner.pendingList.source.add( po );
							// A move-in adds a MapEntry for the selected pet and drops the pet
							// from the grid source.
							owner.buildingList.source.remove( owner.selectedBuilding );
						break;
						case 1070:
							// Walks backward so removeAt does not skip the following entry; every
							// entry holding the same pet object is removed.
							for ( int i = owner.pendingList.source.size() - 1; i >= 0; i -= 1 ) {
								MapEntry pendingEntry = (MapEntry) owner.pendingList.source
										.get( i );
								if ( pendingEntry.task == owner.selectedBuilding ) {
									owner.pendingList.source.removeAt( i );
								}
							}
						break;
					}
					// The grid is rebuilt from the updated placed list, then its view resyncs its
					// items.
					owner.rebuildBuildingList();
					owner.buildingList.syncItems();
					owner.selectedBuilding = null;
					owner.updateSlotInfo();
					owner.manor.refreshInfluence();
					int count = owner.game.petTable.petList
							.calcGainWithBonus( owner.manor, owner.manor.targetIds );
					// Shown relative to the count stored when the screen first initialized.
					owner.setCountText( count );
				}
			break;
		}
	}
}
