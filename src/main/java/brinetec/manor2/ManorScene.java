/*
 * Drives a panel for another player's territory. Each update ticks the sound container and reads
 * the panel's clicked button; each paint places the panel at this view's absolute position and
 * refreshes the player's avatar image. Button 44 closes the panel through a transition. Button 52
 * tries a rob, checking pending events, the rob count, the cooldown and the opponent's robbed
 * count in that order before sending the request whose 6608 reply ReportHandler handles. view,
 * player and state are set from outside, and paint and onClick read them.
 */
package brinetec.manor2;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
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
	public final Rect getRegion(int index)
	{
		 // Delegates region lookups to the panel layout, while findView below always returns null.
		 return view.regionAt(index);
	}

	@Override
	public final View2 findView( TextString name,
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
	public final void paint( Canvas2 canvas )
	{
		view.x = (short) View2.absoluteX(this);
		view.y = (short) View2.absoluteY(this);
		view.alpha = Canvas2.mix( alpha, parentAlpha );
		// The avatar load runs on every paint, with the current image passed in and the processed
		// result stored back.
		AvatarLoadTask task = game.formationData.loadAvatar(player.userAvatar,state.image);
		state.image=task.process();
		// 绘制View
		view.paint( canvas );
	}
	
	@Override
	public final void addEvent(  Event event )
	{
		View2.attachEvent(this, event);
	}
	
	@Override
	public final void onClick()
	{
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
				// With pending events, the rob is replaced by a manor refresh.
				if (game.hasPendingEvents())
				{
					game.sound.playEffect(13);

					ServerRequests.refreshManor(    );
					break;
				}

				if (game.escortState.robTimes >=game.escortState.settings.times)
				{
					game.sound.playEffect(13);

					TextString title = TextLookup.getText(1034312);
					new CardPopup().show(title, 6, 1, null);
					break;
				}

				int now = game.calendarEnd.now(     );
				if (game.escortState.getCooldownLeft(now) > 0)
				{
					game.sound.playEffect(13);

					TextString title = TextLookup.getText(1034306);
					new CardPopup().show(title, 6, 1, null);
					break;
				}

				// Checks the opponent's robbed count, so a player at the limit refuses the rob
				// even when this side has tries left.
				if (player.robbedTimes >= game.escortState.settings.robbedTimes)
				{
					game.sound.playEffect(13);

					TextString title = TextLookup.getText(1034318);
					new CardPopup().show(title, 6, 1, null);
					break;
				}
				
				game.sound.playEffect(0);

				new ReportHandler().scene = this;

				int robTime = game.calendarEnd.now();
				// The rob time and count are recorded before the request is sent, so the cooldown
				// and limit checks see this rob at once.
				this.game.escortState.robDateline = robTime;
				game.escortState.robTimes = (game.escortState.robTimes + 1) ;

				ReportHandler handler = new ReportHandler();
				handler.scene = this;

				int opponentId = player.userId;
				GameState2 requestState = GameState2.getInstance();
				TextString module = new TextString("villagecp");
				TextString controller = new TextString("escort");
				TextString action = new TextString("finishRob");
				DataNode params = new DataNode();

				TextString key = new TextString();
				key.setValue("oppuId");
				// The opponent's user id is the only parameter; code 6608 ties the reply to
				// ReportHandler.
				params.put(key, opponentId);

				GameState config = GameState.getInstance();
				requestState.mapNodes.sendRequest(config.serverHost, 

					module, controller, action, 6608, params, true, true, true, handler);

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
		Transition transition = new Transition();
		// Also called by ReportHandler after a rob reply; the parent applies the configured
		// transition to this view.
		Transition.configure(transition, this, true, 6, 255, 0);
		parent.applyTransition(this,transition);
	}
}
