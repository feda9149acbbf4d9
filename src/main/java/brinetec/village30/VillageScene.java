/*
 * Shows the exchange screen. setupScene loads layout 115 into the UI layer, finds the coin and
 * rate labels and their text templates, and places a slider for the number of packs the gems can
 * pay for. Each draw fills the templates with the current gems, the total cost of maxCount packs
 * and that cost scaled by the rate percentage. update polls the layout's action: 44 closes the
 * scene through a transition, and 58 sends the exchange request when the gems cover the cost and
 * shows an error popup when they do not. maxCount is also written by VillageCallback, from the
 * slider, and by VillageEventHandler after a reply.
 */
package brinetec.village30;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.exchange.TextLookup;
import brinetec.reward4.RewardGranter;
import brinetec.slider.SliderWidget;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScene extends Scene
{
	public int maxCount;
	public Label rateLabel;
	public SliderWidget pager;
	public Listener timer;
	public Label coinLabel;
	public TextString coinText;
	public TextString rateText;
	public Container uiLayer;
	public Layout background;

	public VillageScene()
	{
		this.pager = (SliderWidget) VillageScene.nullElement;
		this.uiLayer = game.createContainer();
	}

	@Override
	public final Rect getBounds(int index)
	{
		return null;
	}

	@Override
	public final View2 findView(TextString name, boolean countNow)
	{
		return Scene.findViewIn(this, name, countNow);
	}

	@Override
	public final void dispose()
	{
		// The UI layer is released before the shared scene disposal, and a timer that is set is
		// then notified with null.
		this.uiLayer.release();
		Scene.disposeScene(this);

		if (this.timer != null)
		{
			this.timer.onChange(null);
		}
	}

	@Override
	public final void draw(Canvas2 canvas)
	{
		// The layout is moved to the scene's screen position every frame, so it follows any move
		// of the scene.
		this.background.x = ((short) (View2.screenX(this)));
		this.background.y = ((short) (View2.screenY(this)));
		this.background.alpha = Canvas2.stringWidth(alpha, parentAlpha);

		TextString oldText = TextString.ofInt(game.getGems());
		// The same amount token takes the gem count in the coin template and the total cost in the
		// rate template.
		this.coinLabel.text = this.coinText.replaceAll(game.amountToken, oldText);

		int totalCost = this.maxCount * game.exchangeFb.minAmt;
		TextString countText = TextString.ofInt(totalCost);
		TextString rateStr = this.rateText.replaceAll(game.amountToken, countText);
		// rate is a percentage: 3 packs at minAmt 100 with rate 50 cost 300, and 300*50/100 gives
		// 150, with integer division rounding down.
		TextString rateValue = TextString.ofInt(totalCost * game.exchangeFb.rate / 100);
		this.rateLabel.text = rateStr.replaceAll(game.rateToken, rateValue);

		this.background.draw(canvas);
		Scene.drawScene(this, canvas);
	}

	@Override
	public final void onEvent(Event event)
	{
		View2.queueEvent(this, event);
	}

	@Override
	public final void onChildEvent(View2 child, Event event)
	{
		Scene.handleChild(this, child, event);
	}

	@Override
	public final void update()
	{
		Scene.beginUpdate(this);
		int action = this.background.pollAction();

		switch (action)
		{
		case 44:
			game.sound.playEffect(0);
			Transition transition = new Transition();
			Transition.setup(transition, this, true, 6, 255, 0);
			parent.close(this, transition);
			break;
		case 58:
			int currentCoins = game.getGems();
			int costPerPack = game.exchangeFb.minAmt;
			// Checked against the gems held when the button is pressed, not the amount the slider
			// range was built from.
			int totalCost = this.maxCount * costPerPack;

			if (totalCost <= currentCoins)
			{
				game.sound.playEffect(0);
				// The handler gets this scene as owner, so the reply can update the slider and
				// maxCount.
				VillageEventHandler handler = new VillageEventHandler();
				handler.owner = this;
				RewardGranter granter = game.mapNodes.rewardGranter;
				GameState2 gameState2 = GameState2.getInstance();
				TextString mapName = new TextString("villagecp");
				TextString layerName = new TextString("yellow");
				TextString objectName = new TextString("exchangeFB");
				DataNode data = new DataNode();
				TextString coinKey = new TextString("yellow");
				// The request sends the total cost, not the pack count, under the key yellow.
				data.putInt(coinKey, totalCost);
				GameState gameState = GameState.getInstance();
				gameState2.mapNodes.sendRequest(gameState.serverHost, mapName, layerName, objectName, 8200, data, true, true, true, handler);
			}
			else
			{
				game.sound.playEffect(13);
				TextString errorMsg = TextTable.getTextByIndex(922017);
				CardPopup popup = new CardPopup();
				popup.showVariant(errorMsg, 6, 1, null);
			}
			break;
		default:
			break;
		}

		// endUpdate runs after every action, including when there is none.
		Scene.endUpdate(this);
	}

	@Override
	public final void onChildUpdate(View2 child, Event event)
	{
		Scene.updateChild(this, child, event);
	}

	@Override
	public final boolean isReady()
	{
		return View2.checkReady(this);
	}

	public final void setupScene()
	{
		this.timer = null;
		// Once the exchange has been seen, the village's shop exchange hint (32) is no longer listed.
		game.shopExchange.visited = true;
		// The layout must be loaded first: getChild(5), getChild(7) and getChildBounds(4) depend
		// on its child order.
		this.uiLayer.load(115, -1);
		this.background = this.uiLayer.getLayout(115);
		this.background.width = ((short) width);
		this.background.height = ((short) height);

		this.coinLabel = (Label) this.background.getChild(5);
		this.coinText = TextLookup.getText(1493303);

		this.rateLabel = (Label) this.background.getChild(7);
		this.rateText = TextLookup.getText(1493305);

		Rect bounds = this.background.getChildBounds(4);
		VillageCallback callback = new VillageCallback();
		callback.owner = this;
		callback.stepIndex = 0;

		this.pager = new SliderWidget();
		// minAmt is the divisor here, so it must be positive. 250 gems at minAmt 100 give maxCount
		// 2, which is passed to configure as both the second and the third value; below 100 gems
		// both are 1.
		int currentCoins = game.getGems();
		int costPerPack = game.exchangeFb.minAmt;

		if (currentCoins >= costPerPack)
		{
			this.maxCount = currentCoins / costPerPack;
			this.pager.configure(1, this.maxCount, this.maxCount, costPerPack, callback);
		}
		else
		{
			this.maxCount = 1;
			this.pager.configure(1, this.maxCount, this.maxCount, costPerPack, callback);
		}

		View2.setBounds(this.pager, bounds.x, bounds.y, bounds.width, bounds.height);
		Scene.handleChild(this, this.pager, null);

		Transition transition = new Transition();
		Transition.setup(transition, this, false, 6, 0, 255);
		// Mirrors the closing transition in update, with its last two values swapped.
		View2.startTransition(this, transition, 0, 0, width, height);
	}
}
