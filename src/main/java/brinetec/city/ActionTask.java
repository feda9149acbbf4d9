/*
 * Handles taps in the exchange list and the confirmation that follows, with mode choosing which.
 * In mode 1 it checks the tapped entry's cost against attribute 0. If the cost is covered, it
 * opens a confirmation dialog whose listener is a fresh ActionTask in mode 2 on the same scene.
 * Mode 2 applies the exchange to two counters and sends the amounts to the server.
 */
package brinetec.city;

import brinetec.base.Element;
import brinetec.stat.StatPair;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.stat.StatLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.payment.PaymentStub;

public final class ActionTask extends Listener {

  public CityScene owner;
  /**
   * 1 handles an entry tap and 2 handles the dialog's confirm; any other value, including the
   * default 0, makes onAction do nothing.
   */
  public int       mode;

  {
    this.owner = (CityScene)ActionTask.nullElement;
  }

  public final void setTarget(CityScene scene, int state) {
    this.owner = scene;
    this.mode = state;
  }

  @Override
  public final void onAction(Element elem) {
    switch (this.mode) {
      case 1:
        // an entry was picked: check the balance, then ask for confirmation
        StatPair sp = (StatPair)elem;
        int income = sp.getFirst();
        int cost = sp.getSecond();
        int friendship = this.owner.game.playerData.attributes.get(0);
        // Example: an entry of (50, 20) with a balance of 15 stops here with a popup; with a
        // balance of 30 it goes on to the dialog.
        if (cost > friendship) {
          new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
          return;
        }
        // A separate listener keeps this one in mode 1 for further taps while the dialog is open.
        ActionTask listener = new ActionTask();
        listener.setTarget(this.owner, 2);
        GameState2 gs = GameState2.getInstance();
        TextString title = StatLookup.lookup(985266);
        TextString appendMsg = StatLookup.lookup(985264);
        TextString costStr = TextString.ofInt(cost);
        TextString message = appendMsg.replaceAll(gs.firstPlaceholder, costStr);
        TextString valueStr = TextString.ofInt(income);
        message = message.replaceAll(gs.secondPlaceholder, valueStr);
        new DialogWindow().showWithCancel(title, message, 6, listener, null);
        break;
      case 2:
        // confirmed: apply the exchange locally and report it to the server
        StatPair pair = (StatPair)this.owner.loader.dataSource.get(this.owner.loader.selectedIndex);
        int value1 = pair.getFirst();
        int value2 = pair.getSecond();
        GameState2 gs2 = GameState2.getInstance();
        // With the (50, 20) entry, counter 5 rises by 50 and counter 0 drops by 20, then the
        // request carries income=50 and FBAmt=20.
        gs2.addCounter(5, value1);
        gs2.addCounter(0, 0 - value2);
        PaymentStub netRequest = gs2.mapNodes.paymentStub;
        GameState2 gs3 = GameState2.getInstance();
        TextString command = new TextString("villagecp");
        TextString resource = new TextString("user");
        TextString action = new TextString("monBall");
        DataNode root = new DataNode();
        TextString key = new TextString();
        key.setValue("income");
        root.put(key, value1);
        key.setValue("FBAmt");
        root.put(key, value2);
        GameState config = GameState.getInstance();
        gs3.mapNodes.sendRequest(config.serverHost, command, resource, action, 0x1966, root, true, true, true, null);
        break;
    }
  }
}
