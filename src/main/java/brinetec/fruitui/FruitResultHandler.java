package brinetec.fruitui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.fruit.TextLookup;
import brinetec.util.TextString;

public final class FruitResultHandler extends Action {

    public FruitMachineScreen screen = (FruitMachineScreen) nullElement;

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response resp) {
        // These codes match the request ids sent by FruitMachineScreen: 8000 for getFruit and 8001
        // for luckyDraw.
        switch (resp.code) {
            case 8000:
                screen.showResult();
                break;
            case 8001:
                screen.pendingSlots.clear();
                // The copy is taken before showOutcome starts consuming luckyList.
                screen.pendingSlots.addAll(screen.game.residenceData.luckyList);
                int size = screen.game.residenceData.luckyList.size();
                if (size <= 0) {
                    TextString noSpin = TextLookup.textOf(1083394);
                    new CardPopup().showVariant(noSpin, 6, 1, null);
                    screen.nextState = 1;
                    return;
                }
                // The charge is fbPrice per returned result, for example 20 results × 50 = 1000.
                // An empty reply charges nothing and returns to idle.
                screen.game.addCounter(0, 0 - size * screen.game.residenceData.fbPrice);
                screen.nextState = 3;
                break;
        }
    }
}
