/*
 * A base shop entry filled from a server DataNode: id, name, description, price texts, FBMoney
 * amount and a month card flag taken from the alias. TradeHistory loads lists of these and finds
 * the month card entry by mcardFlag; CurrencyShopItem extends it with its own load.
 */
package brinetec.shop2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public class ShopItem extends Element
{
	public TextString itemId;
	public TextString itemName;
	public TextString itemDesc;
	public TextString itemPrice;
	public TextString itemPriceDesc;
	
	public int fbMoney;
	
	// alias 가 "mcard" 이면 1
	public int mcardFlag;
	/**
	 * Position in the list the item was loaded into, set by TradeHistory.
	 */
	public int index;
	/**
	 * basePrice starts empty, so a plain item shows its price alone; extraPrice is not created.
	 */
	public TextString basePrice;
	public TextString extraPrice;
	
	public ShopItem()
	{
		itemId = new TextString();		
		itemName = new TextString();
		itemDesc = new TextString();
		itemPrice = new TextString();
		itemPriceDesc = new TextString();
		basePrice = new TextString();
	}
	
	/**
	 * Only an alias field changes mcardFlag: mcard sets 1 and any other alias sets 0. Without an
	 * alias the flag keeps its value, which is 0 for a new item.
	 */
	public static void parseAlias(ShopItem item, DataNode obj)
	{
		TextString key = new TextString("alias");
		
		if (obj.has(key))
		{
			TextString alias = obj.getString(key);
			TextString mcardAlias = new TextString("mcard");
			
			if (alias.equalsText(mcardAlias))
			{
				item.mcardFlag = 1;
			}
			else
			{
				item.mcardFlag = 0;
			}
		}
	}

	public TextString getDisplayPrice()
	{
		return basePrice.append2(itemPrice);
	}
	
	/**
	 * Each field is read only when its key is present, so a reload with fewer keys keeps the
	 * earlier values.
	 */
	public void load(DataNode obj)
	{
		TextString key = new TextString("id");
		
		if (obj.has(key))
		{
			itemId = obj.getString(key);
		}
		
		key.setValue("name");
		
		if (obj.has(key))
		{
			itemName = obj.getString(key);
		}
		
		key.setValue("desc");

		if (obj.has(key))
		{
			itemDesc = obj.getString(key);
		}
		
		key.setValue("price");

		if (obj.has(key))
		{
			itemPrice = obj.getString(key);
		}
		
		key.setValue("priceDesc");

		if (obj.has(key))
		{
			itemPriceDesc = obj.getString(key);
		}
		
		key.setValue("FBMoney");

		if (obj.has(key))
		{
			fbMoney = obj.getInt(key);
		}
		
		parseAlias(this, obj);
	}
}
