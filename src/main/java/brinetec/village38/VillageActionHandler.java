/*
 * Routes taps and drag releases on VillageScreen to one behaviour chosen by actionId, which setup
 * must set before execute runs. Ids 1 and 3 open the upgrade screen for the tapped artifact, ids 2
 * and 4 move an artifact between the unowned grid and the pet's slots, and id 0 sends a resolve
 * request for the selected artifact. A move edits the views' lists right away and then reports the
 * new owner through requestAllocate. The reply goes to a VillageMessageHandler that is bound to
 * the screen.
 */
package brinetec.village38;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.base.Element;
import brinetec.forge.Artifact;
import brinetec.artifact.ArtifactRequests;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.ui.dialog.TouchEvent;

public final class VillageActionHandler extends Listener {
	public VillageScreen owner = (VillageScreen) nullElement;
	public int actionId;
	public final void setup(VillageScreen screen, int actionId) {
		this.owner = screen;
		this.actionId = actionId;
	}

	@Override
	public final void execute(Element data) {
		switch (this.actionId) {
		case 0:
		{
			VillageScreen screen = owner;
			VillageMessageHandler handler = new VillageMessageHandler();
			handler.screen = screen;
			final ArtifactRequests requests = screen.app.mapNodes.artifactRequests;
			// Sends the selected artifact's ownerArtifactId under the key myartifactsId with code
			// 7304. That is the reply case in which the handler, with screen set, refreshes both
			// panels.
			int artifactId = screen.selectedArtifact.ownerArtifactId;
			final GameState2 state = GameState2.getInstance();
			TextString module = new TextString("villagecp");
			TextString controller = new TextString("artifacts2");
			TextString action = new TextString("resolve");
			final DataNode params = new DataNode();
			TextString key = new TextString();
			key.setValue("myartifactsId");
			params.put(key, artifactId);
			final GameState config = GameState.getInstance();
			state.mapNodes.sendRequest(config.serverHost, module, controller, action, 7304, params, true, true, true, handler);
		}
		break;
		case 1:
		{
		if(owner.villagePanel.grid.selectedIndex != -1){
			UnitMarker marker = (UnitMarker) owner.villagePanel.grid.children.get(owner.villagePanel.grid.selectedIndex);

			// Empty grid cells carry no artifact, so a tap on one does nothing.
			if(marker.current != null){
				ArtifactUpgradeScreen upgradeScreen = new ArtifactUpgradeScreen();
				 owner.selectedArtifact = marker.current;
				upgradeScreen.open(owner, owner.selectedArtifact);
			}
		}
		}
		break;

		case 2:
		{
			TouchEvent touch = (TouchEvent) data;
			VillageScreen screen = owner;
			UnitSprite slot = (UnitSprite) screen.slotPanel.artifactList.itemAt(touch.touchX, touch.touchY);
			// A drop is refused on a locked slot (rarity 1) and, just below, on a slot of a
			// different elementType, so an artifact can only go into its own position.
			if (slot != null && slot.target.rarity != 1) {
				UnitMarker dragged = (UnitMarker) touch.entry;
				if (dragged.current.elementType == slot.target.elementType) {
					dragged.current.rarity = 2;
					dragged.current.elementType = slot.target.elementType;
					dragged.current.ownerPetId = screen.source.petId;
					screen.slotPanel.artifactList.pageSource.set(screen.slotPanel.artifactList.children.indexOf(slot), dragged.current);
					// Dropping onto an empty placeholder clears the grid cell. Dropping onto an
					// equipped artifact swaps the two: the old one loses its owner and takes the
					// dragged artifact's grid cell.
					if (slot.target.rarity == 0) {
						screen.villagePanel.grid.source.set(screen.villagePanel.grid.children.indexOf(dragged), (Object) null);
					} else {
						slot.target.ownerPetId = 0;
						screen.villagePanel.grid.source.set(screen.villagePanel.grid.children.indexOf(dragged), slot.target);
					}

					VillageMessageHandler handler = new VillageMessageHandler();
					handler.screen = screen;
					ArtifactRequests requests = screen.app.mapNodes.artifactRequests;
					ArtifactRequests.requestAllocate(handler, dragged.current.ownerArtifactId, dragged.current.ownerPetId);
				}

			}
		}
		break;
		case 3:
		{
		if(owner.slotPanel.artifactList.selectedIndex != -1){
			UnitSprite sprite = (UnitSprite) owner.slotPanel.artifactList.children.get(owner.slotPanel.artifactList.selectedIndex);
			// Placeholders have rarity 0 or 1, so only a real equipped artifact opens the upgrade
			// screen.
			if(sprite.target.rarity == 2){
				ArtifactUpgradeScreen upgradeScreen = new ArtifactUpgradeScreen();
				owner.selectedArtifact = sprite.target;
				upgradeScreen.open(owner, owner.selectedArtifact);
			}
		}
		}
		break;
		case 4:
		{
			TouchEvent touch = (TouchEvent) data;
			VillageScreen screen = owner;
			UnitMarker marker = (UnitMarker) screen.villagePanel.grid.itemAt(touch.touchX, touch.touchY);
			// Only an empty grid cell accepts the drop. The slot the artifact left gets a fresh
			// empty placeholder at the same elementType index, and the server is told the
			// artifact's owner is now 0.
			if (marker != null && marker.current == null) {
				UnitSprite dragged = (UnitSprite) touch.entry;
				Artifact emptySlot = new Artifact();
				emptySlot.rarity = 0;
				emptySlot.elementType = dragged.target.elementType;
				screen.slotPanel.artifactList.pageSource.set(emptySlot.elementType, emptySlot);
				screen.villagePanel.grid.source.set(screen.villagePanel.grid.children.indexOf(marker), dragged.target);
				dragged.target.ownerPetId = 0;
				VillageMessageHandler handler = new VillageMessageHandler();
				handler.screen = screen;
				ArtifactRequests requests = screen.app.mapNodes.artifactRequests;
				ArtifactRequests.requestAllocate(handler, dragged.target.ownerArtifactId, 0);
			}
		}
		break;
		default:
			break;
		}

	}
}
