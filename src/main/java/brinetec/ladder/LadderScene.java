/*
 * Requests the ladder ranking and shows it as a scrolling list of BattleResultPanel tiles. update
 * runs a step machine. Step 0 waits until the parent is no longer busy, and step 1 sends request
 * 11107 with a LadderResponseHandler. The handler's reply selects step 2, which builds the scroll
 * area over the shared ladderEntries list and then keeps its size matched to the layout. Steps are
 * requested through pendingStep and taken at the next update, so each step's setup runs once.
 */
package brinetec.ladder;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class LadderScene extends Scene
{
	/**
	 * Shared by reference with the scroll area built in step 2; the response handler clears and
	 * refills this same object.
	 */
	public ObjectList ladderEntries = null;
	public Layout layout;
	public Container background;

	// Panels
	public ElasticScrollArea battlePanel;

	/**
	 * Rect of widget 81, captured right after the first layout; its x and y place the scroll area.
	 */
	public Rect buttonArea;
	/**
	 * If set, it receives onClosed(null) when the scene is disposed.
	 */
	public Listener pageHost;
	/**
	 * The layout is created lazily on the first update, so draw must not run before update.
	 */
	public boolean initialized;

	public LadderScene()
	{
		this.ladderEntries = new ObjectList();
		this.background = Game.createContainer();
	}

	@Override
	public Rect getRect(int id)
	{
		return null;
	}

	@Override
	public View2 createView(TextString name, boolean cached)
	{
		return Scene.createView(this, name, cached);
	}

	@Override
	public void dispose()
	{
		if (this.battlePanel != null)
		{
			this.battlePanel.dispose();
		}

		this.background.dispose();

		if (this.pageHost != null)
		{
			this.pageHost.onClosed(null);
		}

		Scene.release(this);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// Here the layout is drawn first and Scene.drawScene runs after it.
		int scale = Canvas2.createBounds(this.viewWidth, this.viewHeight);
		this.layout.x = (short)View2.getX(this);
		this.layout.y = (short)View2.getY(this);
		this.layout.scale = scale;
		this.layout.draw(canvas);
		Scene.drawScene(this, canvas);
	}

	@Override
	public void handleEvent(Event e)
	{
		View2.setListener(this, e);
	}

	@Override
	public void bindView(View2 view, Event e)
	{
		Scene.bindView(this, view, e);
	}

	@Override
	public void unbindView(View2 view, Event e)
	{
		Scene.unbindView(this, view, e);
	}

	@Override
	public void update()
	{
		if (!this.initialized)
		{
			this.initialized = true;
			this.background.setDefault(171, -1);
			{
				this.layout = this.background.createLayout(171);
				{
					this.layout.page = 46;
					this.layout.layout();
					this.buttonArea = this.layout.getRect(81);
				}
			}
		}

		Scene.beginUpdate(this);

		// A pending step is moved into currentStep and cleared before it is handled, so its setup
		// runs once while currentStep persists across frames.
		if (this.pendingStep != -1)
		{
			this.currentStep = this.pendingStep;
			this.pendingStep = -1;

			switch (this.currentStep)
			{
				case 1: // Request the ladder ranking.
				{
					LadderResponseHandler handler = new LadderResponseHandler();
					{
						handler.owner = this;
						{
							{
								GameState2 state = GameState2.getInstance();
								{
									TextString moduleName = new TextString("villagecp");
									TextString boardName = new TextString("ladder");
									TextString rangeName = new TextString("topAll");
									{
										GameState gameState = GameState.getInstance();
										{
											DataNode params = new DataNode();
											// The request goes to the game state's server host
											// with module, board and range names and empty params.
											// Code 11107 must match the case in
											// LadderResponseHandler.
											state.mapNodes.sendRequest(gameState.serverHost, moduleName, boardName, rangeName, 11107, params, false, true, true, handler);
										}
									}
								}
							}
						}
					}
					break;
				}

				case 2:
				{
					// The panel is built once, and later replies reuse it, since it was given the
					// same list object.
					if (this.battlePanel == null)
					{
						ObjectList getList = this.ladderEntries;
						// A single prototype tile is handed to the scroll area; its layout must
						// already be initialised, because createCopy copies it.
						BattleResultPanel battleResultEntry_ = new BattleResultPanel();
						{
							battleResultEntry_.background = battleResultEntry_.Game.createContainer();
							battleResultEntry_.background.setDefault(171, -1);
							battleResultEntry_.initLayout(battleResultEntry_.background.createLayout(171));
						}
						this.battlePanel = new ElasticScrollArea();
						ElasticScrollArea.init(this.battlePanel, false, getList, battleResultEntry_, null);
						this.battlePanel.scrollPosition = 0;
						this.battlePanel.spacing = 4;
						View2.setBounds(this.battlePanel, this.buttonArea.x, this.buttonArea.y, this.buttonArea.width, this.buttonArea.height);
						Scene.bindView(this, this.battlePanel, null);
					}

					break;
				}
			}
		}

		switch (this.currentStep)
		{
			case 0:
				// Once the stage dialog's opening transition is over.
				if (!this.parent.isBusy())
				{
					this.pendingStep = 1;
				}
				break;

			case 2:
			{
				this.layout.update();

				if (this.battlePanel != null)
				{
					// After each layout update, the panel keeps the x and y captured at setup but
					// takes its width and height from widget 81's current rect.
					Rect buttonRect = this.layout.getRect(81);
					View2.setBounds(this.battlePanel, this.buttonArea.x, this.buttonArea.y, buttonRect.width, buttonRect.height);
				}

				break;
			}
		}

		Scene.endUpdate(this);
	}

	@Override
	public boolean isVisible()
	{
		return View2.isVisible(this);
	}
}
