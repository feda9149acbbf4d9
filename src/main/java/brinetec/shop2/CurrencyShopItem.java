/*
 * A shop item for the currency shop list that also holds a ProductInfo and the CNY and TWD
 * currency labels. It fills its text fields from a server node the way ShopItem does, but never
 * reads priceDesc, so itemPriceDesc stays empty.
 */
package brinetec.shop2;

import brinetec.billing.ProductInfo;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class CurrencyShopItem extends ShopItem
{
	public ProductInfo dataStore;
	
	// cn, tw 화폐, 스트링
	public TextString cnyCurrency, twdCurrency;
	/** The ProductInfo type of its product: 1 pays through the CNY handler, else the TWD one. */
	public int currencyType;

	/**
	 * Sets every text field to an empty TextString and fixes the two currency labels as CNY and
	 * TWD.
	 */
	public CurrencyShopItem()
	{
		itemId = new TextString();		
		itemName = new TextString();
		itemDesc = new TextString();
		itemPrice = new TextString();
		itemPriceDesc = new TextString();
		basePrice = new TextString();
		
		cnyCurrency = new TextString("CNY");
		twdCurrency = new TextString("TWD");
	}

	@Override
	public final TextString getDisplayPrice()
	{
		return basePrice.append2(itemPrice);
	}

	/**
	 * A key absent from obj keeps the field's current value. The alias check at the end sets
	 * mcardFlag, which TradeHistory.loadOrderedItems uses to move month card items to the front.
	 */
	@Override
	public final void load(DataNode obj)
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
		
		key.setValue("FBMoney");

		if (obj.has(key))
		{
			fbMoney = obj.getInt(key);
		}
		
		key.setValue("price");

		if (obj.has(key))
		{
			itemPrice = obj.getString(key);
		}

		ShopItem.parseAlias(this, obj);
	}
}
