/*
 * Carries out one follow-up step for MapScreen after a dialog or popup that the screen opened
 * reports an action. setup stores the screen and an action code, and onAction picks the step by
 * that code. setup must run before onAction, because the constructor leaves screen as the shared
 * null element. Code 6 pays to clear the radar cooldown, 9 refreshes the level display, 13 opens
 * the location settings and 14 flips GPS mode.
 */
package brinetec.home2;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.location2.LocationHelper;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ActionTask extends Listener {
    public int action;
    public MapScreen screen;

    public ActionTask() {
        this.screen = (MapScreen) ActionTask.nullElement;
    }

    @Override
    public final void onAction(final Element element) {
        // Codes that are not listed here are ignored.
        switch (this.action) {
            case 6: {
                final MapScreen target = this.screen;
                // The cost is recomputed when the player confirms, from the cooldown left at that
                // moment, so it can differ from the figure the dialog showed if time has passed.
                final int remaining = target.remainingCooldown(target.game.calendarEnd.now());
                final int cost = target.game.tables.cooldownCost.costFor(remaining);
                // If attribute 0 is below the cost, an error sound and a popup are shown and no
                // request is sent.
                if (target.game.playerData.attributes.amount(0) < cost) {
                    target.game.sound.playEffect(13);
                    new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                    break;
                }
                final GameState2 state = GameState2.getInstance();
                final TextString text = new TextString("villagecp");
                final TextString text2 = new TextString("catch2");
                final TextString text3 = new TextString("clearcd");
                final DataNode params = new DataNode();
                final GameState settings = GameState.getInstance();
                state.mapNodes.send(settings.serverHost, text, text2, text3, 1502, params, true, true, true, null);
                break;
            }
            case 9: {
                this.screen.updateNextLevel();
                break;
            }
            case 13: {
                LocationHelper.openLocationSettings();
                break;
            }
            case 14: {
                // Flips the current GPS state. setTutorialMode restarts the map flow only when the
                // value really changes.
                if (this.screen.game.friendList.gpsEnabled) {
                    this.screen.setTutorialMode(false);
                    break;
                }
                this.screen.setTutorialMode(true);
                break;
            }
            default:
                break;
        }
    }

    public final void setup(final MapScreen screen, final int action) {
        this.screen = screen;
        this.action = action;
    }
}
