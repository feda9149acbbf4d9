package brinetec.manor2;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.escortapi.EscortActions;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.escort.EscortRecord;
import brinetec.village4.TextLookup;
import brinetec.avatar.AvatarLoadTask;
import brinetec.requests.ServerRequests;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Layout;

// 领地View数据处理
public final class ManorScene extends View2 
{
	/**
	 * The scene registers nothing of its own here; view, player and state must be assigned before
	 * the first paint or click.
	 */
	public GameState2 game = (GameState2) nullElement;
	public Layout view;
	public Container soundPlayer;
	public EscortRecord player;
	public Banner state;

	public ManorScene()
	{
		game = GameState2.getInstance();
		soundPlayer = game.createContainer();
	}

	@Override
	public final Rect getRegion(int index_1)
	{
		 return view.regionAt(index_1);
	}

	@Override
	public final View2 findView( TextString name_1,
		boolean scrollable )
	{
		return null;
	}

	@Override
	public final void update()
	{
		soundPlayer.update();
		// The panel's buttons are read each frame.
		onClick();
	}
	
	@Override
	public final void paint( Canvas2 canvas_1 )
	{
		// Layout positions are shorts, so the absolute position is narrowed to 16 bits on every
		// paint.
		view.x = (short) View2.absoluteX(this);
		view.y = (short) View2.absoluteY(this);
		view.alpha = Canvas2.mix( alpha, parentAlpha );
		// The avatar load is asked for again on each paint with the image held so far, and the
		// returned image replaces it. The banner therefore shows whatever has loaded by that
		// frame.
		AvatarLoadTask task = game.formationData.loadAvatar(player.userAvatar,state.image);
		state.image=task.process();
		// 绘制View
		view.paint( canvas_1 );
	}
	
	@Override
	public final void addEvent(  Event evt_1 )
	{
		View2.attachEvent(this, evt_1);
	}
	
	@Override
	public final void onClick()
	{
		// Clicks are dispatched by widget id. Any id other than 44 or 52 does nothing.
		switch (view.clickedId())
		{
			case 44:
			{
				
				game.sound.playEffect(0);
				showDialog();
				break;
			}
			case 52:
			{
				// The checks run in a fixed order and the first failure wins: pending events
				// trigger a manor refresh, then the rob limit, the cooldown and the target's
				// robbed limit each show a popup. Every failure plays sound 13 and leaves the rob
				// count and time unchanged.
				if (game.hasPendingEvents())
				{
					game.sound.playEffect(13);

					ServerRequests requests_1 = game.mapNodes.serverRequests;
					ServerRequests.refreshManor(    );
					break;
				}

				if (game.escortState.robTimes >=game.escortState.baseReward.times)
				{
					game.sound.playEffect(13);

					TextString title_1 = TextLookup.getText(1034312);
					new CardPopup().show(title_1, 6, 1, null);
					break;
				}

				int now_1 = game.calendarEnd.now(     );
				if (game.escortState.getCooldownLeft(now_1) > 0)
				{
					game.sound.playEffect(13);

					TextString title_1 = TextLookup.getText(1034306);
					new CardPopup().show(title_1, 6, 1, null);
					break;
				}

				if (player.robbedTimes >= game.escortState.baseReward.robbedTimes)
				{
					game.sound.playEffect(13);

					TextString title_1 = TextLookup.getText(1034318);
					new CardPopup().show(title_1, 6, 1, null);
					break;
				}
				
				game.sound.playEffect(0);

				new ReportHandler().scene = this;

				// The rob time and count are advanced locally before the request is sent, not on
				// reply.
				int time_1 = game.calendarEnd.now();
				this.game.escortState.robDateline = time_1;
				game.escortState.robTimes = (game.escortState.robTimes + 1) ;

				ReportHandler handler_1 = new ReportHandler();
				handler_1.scene = this;

				EscortActions service_1 = game.mapNodes.escortActions;
				int uid_1 = player.userId;
				GameState2 game2 = GameState2.getInstance();
				TextString cmd_1 = new TextString("villagecp");
				TextString mod_1 = new TextString("escort");
				TextString act_1 = new TextString("finishRob");
				DataNode args_1 = new DataNode();

				TextString key_0 = new TextString();
				key_0.setValue("oppuId");
				args_1.put(key_0, uid_1);

				GameState game = GameState.getInstance();
				// Code 6608 must match the case that ReportHandler switches on. The handler holds
				// this scene so that it can call back into it.
				game2.mapNodes.sendRequest(game.serverHost, 

					cmd_1, mod_1, act_1, 6608, args_1, true, true, true, handler_1);

				break;
			}

		}
	}
	
	@Override
	public final boolean canClose()
	{
		return View2.defaultCanClose(this);
	}
	
	public final void showDialog()
	{
		Transition trans_1 = new Transition();
		Transition.configure(trans_1, this, true, 6, 255, 0);
		parent.applyTransition(this,trans_1);
	}
}
