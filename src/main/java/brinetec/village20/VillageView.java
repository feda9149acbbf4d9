/*
 * Purchase dialog for the month card. setupView must be called with a close listener; it loads
 * page 4 of layout 139, fills the price text from the current shop item and fades the view in.
 * update handles two buttons: one closes the dialog, and the other starts a TaskScreen purchase,
 * with extra checks on platforms 0, 9 and 29. Closing goes through showHint, and dispose notifies
 * the close listener, which lets the info panel refresh.
 */
package brinetec.village20;

import brinetec.config.GameState2;
import brinetec.monthcard.StringTable;
import brinetec.report.TaskScreen;
import brinetec.shop2.CurrencyShopItem;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

public final class VillageView extends View2
{
	public Container uiLayer;
	public Layout mainScene;
	/**
	 * Called with null from dispose after the layer is released.
	 */
	public Listener closeListener;
	
	public GameState2 game = (GameState2)VillageView.nullElement;
	
	public VillageView()
	{
		game = GameState2.getInstance();
		uiLayer = game.createContainer();
	}
	
	@Override
	public final Rect getRect(int index)
	{
		return mainScene.getRect(index);
	}
	
	@Override
	public final View2 connect(TextString name, boolean reverse)
	{
		return null;
	}
	
	@Override
	public final void dispose()
	{
		uiLayer.release();
		if (closeListener != null)
			closeListener.handle(null);
	}
	
	@Override
	public final void draw(Canvas2 canvas)
	{
		var render = Canvas2.renderFlags(this.alpha, this.parentAlpha);
		
		var _mainScene = mainScene;
		_mainScene.x = (short)View2.getLeft(this);
		_mainScene.y = (short)View2.getTop(this);
		_mainScene.size = render;
		_mainScene.draw(canvas);
	}
	
	@Override
	public final void onEvent(Event event)
	{
		queueEvent(this, event);
	}

	public final void setupView(Listener closeListener)
	{
		this.closeListener = closeListener;
		var g = uiLayer;
		g.load(139, -1);
		var uiScene = g.getLayout(139);
		this.mainScene = uiScene;
		uiScene.page = 4;
		((ImageItem)uiScene.getItem(7)).frame = 5;

		{
			var description0 = StringTable.lookupText(1318849);
			var description1 = StringTable.lookupText(1318848);
			// Platforms 28 and 29 show only the second text; all others prepend the first text to
			// it.
			switch (game.platformId)
			{
			case 28:
			case 29:
				break;
			default:
				description1 = description0.append2(description1);
				break;
			}
			// The current shop item's price, extra price and fbMoney fill placeholders 0, 9 and 1.
			var shopItem = game.shopState.getCurrent();
			var fbMoney = TextString.ofInt(shopItem.fbMoney);
			var price = description1.replaceAll(game.placeholder0, shopItem.itemPrice);
			price = price.replaceAll(game.placeholder9, shopItem.extraPrice != null ? shopItem.extraPrice : new TextString("元"));
			price = price.replaceAll(game.placeholder1, fbMoney);
			((CardSprite)uiScene.getItem(8)).text = price;
		}
		
		uiScene.width = (short)this.width;
		uiScene.height = (short)this.height;
		
		var trans = new Transition();
		Transition.init(trans, this, false, 6, 0, 255);
		show(this, trans, 0, 0, width, height);
	}
	@Override
	public final void update()
	{
		switch (mainScene.pollEvent())
		{
		case 45:
		{
			game.sound.playEffect(0);
			showHint();
			break;
		}
		case 54:
		{
			game.sound.playEffect(0);
			var shopItem = game.shopState.getCurrent();
			switch (game.platformId)
			{
			case 0:
			case 9:
			case 29:
				var mShopItem = (CurrencyShopItem)shopItem;
				// A shop item with no data store refuses the purchase with a popup.
				if (mShopItem.dataStore == null)
				{
					var msg = StringTable.lookupText(1318847);
					new CardPopup().showVariant(msg, 6, 1, null);
					return;
				}
				
				// On these platforms a card with 180 or more days left cannot be extended; a
				// notice is shown instead.
				if (game.artifactState.remainingDays() >= 180)
				{
					var mess = StringTable.lookupText(1318839);
					new DialogWindow().show(game.netRequest.texts.noticeTitle, mess, 6, null);
					return;
				}
				else
				{
					// The HintTrigger given to TaskScreen calls showHint when it is handled, which
					// closes this dialog.
					var trigger = new HintTrigger();
					trigger.setView(this);
					new TaskScreen().start(shopItem, trigger);
					break;
				}
			// Other platforms skip both the data store and the remaining-days checks.
			default:
				var trigger = new HintTrigger();
				trigger.setView(this);
				new TaskScreen().start(shopItem, trigger);
				break;
			}
			
			break;
		}
		}
	}
	
	@Override
	public final boolean isReady()
	{
		return View2.isReady(this);
	}
	
	/**
	 * Fades alpha from 255 to 0 and passes this view to its parent's show with that transition;
	 * this is the dialog's closing path.
	 */
	public final void showHint()
	{
		var trans = new Transition();
		Transition.init(trans, this, true, 6, 255, 0);
		parent.show(this, trans);
	}
}
