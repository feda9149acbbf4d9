/*
 * List tile for one PurchaseInfo. It shows the matching currency shop item's icon, name,
 * description and price, and a click on element 14 submits that purchase's receipt to the payment
 * service. setData must give it a purchase before onEnter, which reads target.productId. onShow
 * fills the children and stores the shown productId in key. onEnter calls onShow again only when
 * the bound product differs from key, so a reused tile refreshes when it gets another purchase.
 */
package brinetec.screen;

import brinetec.base.Element;
import brinetec.billing.PurchaseInfo;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.shop2.CurrencyShopItem;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ListScreen extends Tile {
	public Container renderer;
	public Layout data;
	public PurchaseInfo target;
	public TextString key;

	public final Rect getRect(int n) {
		return null;
	}

	public final View2 findView(TextString textString, final boolean b) {
		return Scene.findView(this, textString, b);
	}

	public final void onHide() {
		if (this.renderer != null) {
			this.renderer.clear();
		}
		Scene.onHide(this);
	}

	/**
	 * Any element that is not a PurchaseInfo throws ClassCastException here.
	 */
	public final void setData(final Element target) {
		this.target = (PurchaseInfo) target;
	}

	public final void onEnter(final Canvas2 canvas) {
		this.data.width = (short) View2.getWidth(this);
		this.data.height = (short) View2.getHeight(this);
		this.data.left = (short) posX;
		this.data.top = (short) posY;
		this.data.size = Canvas2.computeAnchor(alpha, parentAlpha);
		// refresh the tile when it now shows another product
		if (!this.target.productId.equalsText(this.key)) {
			this.onShow();
		}
		this.data.layout(canvas);
	}

	public final void drawExtra(final Canvas2 canvas, final int n, final int n2) {
	}

	public final void setLayout(final Layout layout) {
		this.data = layout;
		// Page 2 is selected before apply. The tile's position is then taken from the laid-out
		// left and top.
		this.data.page = 2;
		this.data.apply();
		this.posX = this.data.left;
		this.posY = this.data.top;
	}

	public final void onEvent(final Event event) {
		View2.queueEvent(this, event);
	}

	public final void onEvent(final View2 view2, final Event event) {
		Scene.onEvent(this, view2, event);
	}

	public final void handleInput() {
		int i = this.data.getState();
		// The state is read before the click check, and element 14 is the only one that reacts.
		if (InputState.isClicked()) {
			switch (i) {

			case 14: {
				final CurrencyShopItem item = (CurrencyShopItem) game.shopState.itemList.findItem(this.target.productId);

				// Either currency type sends the receipt with the product's price and currency (extraPrice).
				switch (item.currencyType) {

				case 1:
					game.mapNodes.paymentService.submitIosReceipt(null, this.target, item.dataStore.price, item.extraPrice);
					break;
				default:
					game.mapNodes.paymentService.submitIosReceipt(null, this.target, item.dataStore.price, item.extraPrice);
				}
				break;
			}
			}
		}
	}

	public final void onEventAfter(final View2 view2, final Event event) {
		Scene.onEventAfter(this, view2, event);
	}

	public final boolean isVisible() {
		return View2.isVisible(this);
	}

	/**
	 * Tiles never report themselves as selectable.
	 */
	public final boolean isSelectable() {
		return false;
	}

	public final Element getData() {
		return this.target;
	}

	public final Tile createCopy() {
		// The copy gets only a copied layout; its renderer and target stay null until set, and
		// onHide allows a null renderer.
		final Layout layoutCopy = this.data.copy();
		final ListScreen copy = new ListScreen();
		copy.setLayout(layoutCopy);
		return copy;
	}

	public final void onDetach() {
	}

	public final void onShow() {
		this.key = this.target.productId;
		final CurrencyShopItem item = (CurrencyShopItem) game.shopState.itemList.findItem(this.target.productId);
		final Counter counter = (Counter) this.data.getChild(1);
		final ObjectList sprites = this.data.resources.getItems(7);
		final int count = sprites.size();
		// An icon index beyond the sprite list falls back to the last sprite. For example, with 7
		// sprites, index 9 uses sprite 6.
		if (item.index < count) {
			counter.image = (Sprite) sprites.get(item.index);
		} else {
			counter.image = (Sprite) sprites.get(count - 1);
		}
		((Label) this.data.getChild(2)).text = item.itemName;
		((CardSprite) this.data.getChild(3)).text = item.itemDesc;
		((Label) this.data.getChild(4)).text = item.getDisplayPrice();
	}
}
