/*
 * Sends a signed request built from mapKey, layer, the start and end keys and config, and drives
 * retries through repeated tick calls. While active, tick does one of two things. If attempts is
 * above zero, it opens a dialog whose two BattleCallbacks lead back into tick or into
 * resetToStart. Otherwise it reconnects and then either resends or resets. Once inactive, tick
 * ends the busy state when needsCleanup is set and returns true; while active it returns false.
 */
package brinetec.battle5;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.net.Request;
import brinetec.util.TextString;

public final class Battle extends Element {
  public TextString mapKey;
  public TextString startKey;
  public TextString endKey;
  public int layer;
  public DataNode config;
  public boolean active;
  public boolean needsCleanup;
  public Action action;
  public int attempts;
  /**
   * Set by sendBattleRequest only when attempts is zero or less; tick raises attempts before
   * resending, so retries keep the first send's time.
   */
  public int startTime;

  /**
   * Restores the connected flag, sets eventIndex to 0 and loads the reset text; the give-up button
   * in BattleCallback also calls it.
   */
  public static void resetToStart() {
    GameState.getInstance();
    GameState2 game = GameState2.getInstance();
    game.mapNodes.connected = true;
    game.eventIndex = 0;
    game.tempText = TextTable.getTextByIndex(922112);
  }

  public final boolean tick() {
    boolean done = false;

    if (active) {
      GameState2 game = GameState2.getInstance();

      if (attempts > 0) {
        // A retry is pending: ask the player whether to try again or give up.
        game.mapNodes.connected = false;
        TextString title = TextTable.getTextByIndex(922104);
        TextString msg = TextTable.getTextByIndex(922004);
        BattleCallback cb1 = new BattleCallback();
        cb1.bind(this, 1);
        BattleCallback cb2 = new BattleCallback();
        cb2.bind(this, 2);
        new DialogWindow().showCenteredWithCancel(title, msg, cb1, cb2);
      } else {
        game.mapNodes.disconnect();
        game.mapNodes.ensureConnection();
        if (game.mapNodes.busyDepth > 0 && attempts > 0) {
          TextString retryMsg = TextTable.getTextByIndex(922082);
          new CardPopup().showVariant(retryMsg, 6, 1, null);
        }
        // Resend until 180 have passed since the first attempt, then reset.
        int elapsed = game.calendarEnd.now() - startTime;
        // For example, startTime 1000 with now at 1185 gives 185, so it resets instead of
        // resending.
        if (elapsed >= 180) {
          resetToStart();
        } else {
          attempts++;
          sendBattleRequest();
        }
      }
    } else {
      if (needsCleanup) {
        GameState2.getInstance().mapNodes.endBusy();
      }
      done = true;
    }

    return done;
  }

  public final void sendBattleRequest() {
    GameState2 game = GameState2.getInstance();
    if (attempts <= 0) {
      startTime = game.calendarEnd.now();
    }
    Request req = new Request();
    req.host = this.mapKey;
    req.flags = this.layer;
    // A fresh number from 0 to 65535 is sent as text with the start and end keys on every send.
    int idx = game.timeTracker.nextInt(0, 65535);
    TextString idxStr = TextString.ofInt(idx);
    req.setParams(this.startKey, this.endKey, idxStr);
    req.params = this.config;
    game.mapNodes.buildSignedUrl(req);
    game.mapNodes.connection.send(req);
  }
}
