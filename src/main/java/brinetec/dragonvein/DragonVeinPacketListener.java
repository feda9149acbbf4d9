/*
 * Handles the server response to the evolution request that VillageForm sends. For code 11207 it
 * calls refreshVein on form, which rebuilds the detail view's slots; other codes are ignored, and
 * onStep does nothing.
 */
package brinetec.dragonvein;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;

public final class DragonVeinPacketListener extends Action {
    public DragonVeinForm form;

    public DragonVeinPacketListener() {
        super();
        this.form = (DragonVeinForm)super.unset;
    }

    @Override
    public final void onStep(int i) {
    }

    @Override
    public final void onResponse(Response response) {
        GameState2.getInstance();
        switch(response.code) {
        case 11207: {
            this.form.refreshVein();
            break;
        }
        }
    }
}
