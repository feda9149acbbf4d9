/*
 * Keeps the shop's item registry, the formatted trade log and the pay description, and decides
 * what a recharge request opens. loadItems, loadOrderedItems and loadTradeHistory each replace a
 * list from a server array. findMcardItem and getCurrent pick the month card entry from whichever
 * item list was loaded last. checkRechargeTarget uses platformId, pending payment tasks and the
 * login flag to open a screen or dialog, or to set a message.
 */
package brinetec.shop2;

import brinetec.base.Element;
import brinetec.billing.BillingHelper;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.lookup2.ResourceLookup;
import brinetec.screen.GameScreen;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class TradeHistory extends Element
{
	public ObjectRegistry itemList = null;
	public ObjectList recordList = null;
	
	/**
	 * Holds the text passed to loadItems and keeps its old value when that call gets a null array.
	 */
	public TextString currentUser;
    
	public TradeHistory()
	{
		itemList = new ObjectRegistry();
		recordList = new ObjectList();
	}

	// 플랫폼과 로그인 상태에 따라 화면이나 대화창을 띄운다
	public static void checkRechargeTarget()
	{
		GameState2 inst = GameState2.getInstance();
		
		switch (inst.platformId)
		{
			case 0:
			case 9:
			case 29:
            {
                // For platforms 0, 9 and 29, any pending payment task opens a GameScreen instead
                // of scene 56.
                if (GameState.getInstance().pendingTasks.size() > 0)
                {
                    new GameScreen().buildScreen();
                }
                else
                {
                	inst.dialogLayer.createScene(56, 1, false);
                }
				
				break;
			}
				
			default:
			{
				TextString key = new TextString("IsLogined");
				// A missing IsLogined key counts as logged in; only when the key is present does
				// isLoggedIn decide.
				boolean bAllowed = !inst.userConfig.hasKey(key) ? true : inst.userConfig.isLoggedIn();

				if (bAllowed)
				{
					inst.dialogLayer.createScene(56, 1, false);
				}
				else
				{
					// When not allowed, no scene opens; only tempText is set.
					inst.tempText = ResourceLookup.lookup(1280779);
				}

				break;
			}
		}
	}

	/**
	 * The records are cleared even when arr is null. Each record's balance holds the whole
	 * formatted line, with the date, shop description, amount and resulting FBbalance filling
	 * placeholders 0 to 3.
	 */
	public final void loadTradeHistory(DataArray arr)
	{
		recordList.clear();
		
		if (arr != null)
		{
			for (int i = 0, l = arr.size(); i < l; i++)
			{
				DataNode obj = arr.getNode(i);
				
				TradeRecord r = new TradeRecord();
				GameState2 inst = GameState2.getInstance();
				TextString key = new TextString("dateline");
				
				TextString tempStr;

				r.timestamp = obj.getInt(key);

				key.setValue("tradeFBAMT");
				
				int count = obj.getInt(key);
				
				// A zero or negative tradeFBAMT uses text 978257 and shows the amount's size; a
				// positive one uses 978261. Example: -50 shows 50, and 0 shows 0 with the first
				// text.
				if (count <= 0)
				{
					tempStr = TextResource.getText(978257);
					count = 0 - count;
				}
				else
				{
					tempStr = TextResource.getText(978261);
				}
				
				tempStr = tempStr.replaceAll(inst.placeholder0, GameState2.formatDateTime(r.timestamp));
				
				key.setValue("shopDesc");
				
				tempStr = tempStr.replaceAll(inst.placeholder1, obj.getString(key));
				tempStr = tempStr.replaceAll(inst.placeholder2, TextString.ofInt(count));
				
				key.setValue("FBbalance");
				
				tempStr = tempStr.replaceAll(inst.placeholder3, TextString.ofInt(obj.getInt(key)));
				r.balance = tempStr;
				
				recordList.add(r);
			}
		}
	}
	
	/**
	 * A null array returns false and leaves the items and currentUser untouched. Otherwise each
	 * node becomes a plain ShopItem, registered under its itemId with index set to its array
	 * position.
	 */
	public final boolean loadItems(DataArray arr, TextString str)
	{
		boolean bSuccessful = false;
		
		if (arr != null)
		{
			bSuccessful = true;
			currentUser = str;
			itemList.clear();
	
			for (int i = 0, l = arr.size(); i < l; i++)
			{
				DataNode item = arr.getNode(i);

				ShopItem s = new ShopItem();

				s.index = i;

				s.load(item);

				itemList.register(s, s.itemId);
			}
		}
		
		return bSuccessful;
	}
	
	/**
	 * Returns the first entry with mcardFlag 1 in registry order, or null if there is none.
	 */
	public final ShopItem findMcardItem()
	{
		ShopItem item = null;
		
		for (int i = 0, l = itemList.list.size(); i < l; i++)
		{
			ShopItem s = (ShopItem)itemList.getAt(i);
			
			if (s.mcardFlag == 1)
			{
				item = s;
				break;
			}
		}
		
		return item;
	}
	
	/**
	 * The month card panel asks for its shop item as the current one.
	 */
	public final ShopItem getCurrent()
	{
		return findMcardItem();
	}
	
	/**
	 * arr must not be null, since its size is read at once. Month card items move to the front,
	 * each new one ahead of the one before, so A, M1, B, M2 register as M2, M1, A, B with indexes
	 * 0 to 3. The registry's map keys then go to BillingHelper.queryProducts, and the result is
	 * always true.
	 */
	public final boolean loadOrderedItems(DataArray arr)
	{
		itemList.clear();
	
		int count = arr.size();
	
		ObjectList list = new ObjectList();
		
		for (int i = 0; i < count; i++)
		{
			DataNode item = arr.getNode(i);

			CurrencyShopItem cs = new CurrencyShopItem();
			cs.load(item);

			if (cs.mcardFlag == 1)
			{
				list.insert(0, cs);
			}
			else
			{
				list.add(cs);
			}
		}
		
		for (int i = 0; i < count; i++)
		{
			CurrencyShopItem cs = (CurrencyShopItem)list.get(i);
			cs.index = i;
			itemList.register(cs, cs.itemId);
		}

		BillingHelper.queryProducts(itemList.map.keys());

		return true;
	}
}
