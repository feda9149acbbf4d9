package brinetec.manor;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.ui.dialog.TouchEvent;
import brinetec.view.Listener;

/**
 * Listener that forwards grid, list and button events
 * to the owning ManorScreen.
 */
public final class BuildingAction extends Listener {
	public static final int SELECT_PET = 1;
	public static final int MOVE_TO = 2;
	public static final int DROP_TO = 3;
	public static final int SELECT_ENTRY = 4;
	public static final int MOVE_FROM = 5;
	public static final int DROP_FROM = 6;
	public static final int REFRESH_LABELS = 11;
	public ManorScreen owner;
	public int action;

	/** Constructs a BuildingAction with a null reference. */
	public BuildingAction() {
		this.owner = (ManorScreen) nullElement;
	}

	/**
	 * Configures the action with the owning screen and
	 * the operation type.
	 * 
	 * @param screen
	 *            the owning ManorScreen
	 * @param opType
	 *            one of the operation constants
	 */
	public final void configure( final ManorScreen screen, final int opType ) {
		this.owner = screen;
		this.action = opType;
	}

	/** {@inheritDoc} */
	@Override
	public final void onAction( final Element target ) {
		switch ( action ) {
			// Unknown action values are ignored.
			default:
				break;
			case SELECT_PET:
				Pet p = (Pet) target;
				owner.showBuildingMenu( p );
			break;
			case DROP_TO:
				TouchEvent touchEvent = (TouchEvent) target;
				ManorScreen screen = owner;
				// A drop counts only when released left of the grid's x. Releases at or right of x
				// are left to DROP_FROM.
				if ( touchEvent.touchX < screen.buildingList.x ) {
					screen.requestMoveToBuild( ((FieldScene) touchEvent.entry).entry );
				}
			break;
			case MOVE_TO:
				p = (Pet) target;
				owner.requestMoveToBuild( p );
			break;
			case DROP_FROM:
				TouchEvent moveEvent = (TouchEvent) target;
				ManorScreen mscreen = owner;
				// Releases exactly at the grid's x count as a move-from.
				if ( moveEvent.touchX >= mscreen.buildingList.x ) {
					mscreen.requestMoveFromBuild( ((MapScene) moveEvent.entry).entry.task );
				}
			break;
			case SELECT_ENTRY:
				MapEntry entry = (MapEntry) target;
				owner.showBuildingMenu( entry.task );
			break;
			case MOVE_FROM:
				p = (Pet) target;
				owner.requestMoveFromBuild( p );
			break;
			case REFRESH_LABELS:
				owner.refreshLabels();
			break;
		}
	}
}
