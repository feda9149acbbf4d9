/*
 * Carries out one of three actions for an EscortProcessionView, chosen by mode. Mode 0 pays to
 * clear the escort cooldown, mode 1 pays to clear the robbery cooldown, and mode 3 rebuilds the
 * procession; any other mode does nothing. configure must run before execute, because owner starts
 * as nullElement. Both paid modes first defer to a manor refresh while events are pending and stop
 * when no time remains. When attribute 0 is below the cost, they show a card popup instead of
 * sending a request.
 */
package brinetec.escort2;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.base.Element;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class VillageActionTask
extends Listener {
    public EscortProcessionView owner = (EscortProcessionView)nullElement;
    public int mode;

    public final void configure(EscortProcessionView screen, int n) {
        this.owner = screen;
        this.mode = n;
    }

    @Override
    public final void execute(Element element) {
        switch (this.mode) {
            case 0: {
                EscortProcessionView screen = this.owner;
                if (screen.gameState.hasPendingEvents()) {
                    screen.gameState.mapNodes.serverRequests.refreshManor();
                    return;
                }
                int n = screen.gameState.calendarEnd.getValue();
                // This is the escort cooldown left at the current calendar value, read from the
                // player's escort record. A value of zero or less means there is nothing to clear.
                int n2 = screen.gameState.escortState.escortRecord.getRemaining(n);
                if (n2 <= 0) return;
                // The cost comes from the clear-cost table's getCost for the remaining time, and
                // it reuses n, which held the current time.
                n = screen.gameState.petRuleConfig.escortClearCostTable.getCost(n2);
                // A shortfall in attribute 0 shows text 922050 and sends no request.
                if (screen.gameState.playerData.attributes.getAmount(0) < n) {
                    CardPopup cardPopup = new CardPopup();
                    TextString s = TextTable.getTextByIndex(922050);
                    cardPopup.showVariant(s, 6, 1, null);
                    return;
                }
                // ask the server to clear the escort cooldown
                GameState2 game = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("escort");
                TextString action = new TextString("clearcdEscort");
                DataNode params = new DataNode();
                GameState netConfig = GameState.getInstance();
                // The request carries code 6604 and empty params, with no response handler. This
                // branch therefore changes no local state itself.
                game.mapNodes.sendRequest(netConfig.serverHost, module, controller, action, 6604, params, true, true, true, null);
                return;
            }
            case 1: {
                EscortProcessionView screen = this.owner;
                if (screen.gameState.hasPendingEvents()) {
                    screen.gameState.mapNodes.serverRequests.refreshManor();
                    return;
                }
                int n = screen.gameState.calendarEnd.getValue();
                // Unlike mode 0, the robbery cooldown left is taken from the screen's own
                // getRemainingTime rather than from the escort record.
                n = screen.getRemainingTime(n);
                if (n <= 0) return;
                // The robbery price uses the table's getRate, whereas the escort price in mode 0
                // uses getCost.
                n = screen.gameState.petRuleConfig.escortClearCostTable.getRate(n);
                if (screen.gameState.playerData.attributes.getAmount(0) < n) {
                    CardPopup cardPopup = new CardPopup();
                    TextString s = TextTable.getTextByIndex(922050);
                    cardPopup.showVariant(s, 6, 1, null);
                    return;
                }
                // ask the server to clear the robbery cooldown
                GameState2 game = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("escort");
                TextString action = new TextString("clearcdRob");
                DataNode params = new DataNode();
                GameState netConfig = GameState.getInstance();
                // Same request shape as mode 0, but with action clearcdRob and code 6605.
                game.mapNodes.sendRequest(netConfig.serverHost, module, controller, action, 6605, params, true, true, true, null);
                return;
            }
            case 3: {
                // Mode 3 skips the pending-events check and simply rebuilds the owner's
                // procession.
                this.owner.buildProcession();
                return;
            }
            default:
        }
    }
}
