/*
 * Buys horns in two steps selected by the action code. Action 1 receives the tapped HornPrice and
 * shows a notice if its fbMoneyCost exceeds counter 0. Otherwise it opens a confirm dialog showing
 * the cost and quantity, with a new handler set to action 2 as its listener. Action 2 reads the
 * selected entry of the village panel and sends a "buyHorn" request with that entry's quantity as
 * "num".
 */
package brinetec.village6;

import brinetec.base.Element;
import brinetec.chat.ChatText;
import brinetec.chat.HornPrice;
import brinetec.chat2.ChatSender;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class BuyHornHandler extends Listener
{
	public VillageView village;
	public int action;

	public BuyHornHandler()
	{
		village = (VillageView)Element.nullElement;
	}

	/**
	 * Sets the view whose panel action 2 reads, and the action code that onCallback dispatches on.
	 */
	public void setTarget(VillageView target, int code)
	{
		village = target;
		action = code;
	}
	
	@Override
	public void onCallback(Element data)
	{
		switch (action)
		{
		case 1:
			GameState2 vm = GameState2.getInstance();
			HornPrice price = (HornPrice)data;
			int quantity = price.quantity;
			int pay = price.fbMoneyCost;
			// A cost equal to counter 0 still passes to the confirm dialog.
			if (pay > vm.getCounter(0))
			{
				CardPopup notice = new CardPopup();
				notice.showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
			}
			else
			{
				// the confirm dialog buys the selected entry through action 2
				BuyHornHandler listener = new BuyHornHandler();
				listener.setTarget(village, 2);
				TextString text = ChatText.getText(994277);
				TextString t1 = TextString.ofInt(pay);
				// The two placeholders are replaced in turn, first with the cost and then with the
				// quantity.
				text = text.replaceAll(vm.placeholder0, t1);
				TextString t2 = TextString.ofInt(quantity);
				text = text.replaceAll(vm.placeholder1, t2);
				DialogWindow confirmBox = new DialogWindow();
				confirmBox.showWithCancel(vm.netRequest.texts.dialogTitle, text, 6, listener, null);
			}
			break;
		case 2:
			ObjectList list = village.panel.dataSource;
			int selected = village.panel.selectedIndex;
			// Action 2 ignores its data and uses the panel's current selection, so the selection
			// must still point at the confirmed entry.
			HornPrice chosen = (HornPrice)list.get(selected);
			int num = chosen.quantity;
			ChatSender s = GameState2.getInstance().mapNodes.chatSender;
			GameState2 vmCtx = GameState2.getInstance();
			TextString moduleName = new TextString("villagecp");
			TextString cmdName = new TextString("chat");
			TextString actionName = new TextString("buyHorn");	
			DataNode node = new DataNode();
			// Only the quantity is sent; the price is not part of the request.
			node.put(new TextString("num"), num);

			GameState gs = GameState.getInstance();
			
			vmCtx.mapNodes.sendRequest(gs.serverHost, moduleName, cmdName, actionName, 8801, node, true, true, true, null);
			break;
		}
	}
}
