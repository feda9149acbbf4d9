/*
 * Handles the server's reply to the clear-cooldown request sent by BreedCallback kind 10. On code
 * 7705 it reruns breedInCell for the nursery's selected cell, which now has no time left and opens
 * the breeding menu.
 */
package brinetec.scene;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.village4.PetCell;

public final class ClearCallback extends Action
{
    public BreedView owner;
    
    public ClearCallback() { this.owner = (BreedView)ClearCallback.nullElement; }
    
    @Override
    public final void onStep(final int n) {
    }
    
    @Override
    public final void onResponse(final Response response) {
        switch (response.code) {
            case 7705:
                this.owner.breedInCell((PetCell)this.owner.game.breedData.cells.get(this.owner.nurseryView.selectedIndex));
                return;
            default:
                return;
        }
    }
}
