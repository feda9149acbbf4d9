/*
 * A scene that lists candidate masters and drives a small state machine through nextState. Moving
 * to state 0 sends the "searchMater" request (code 10000). Its MentorResponseHandler fills
 * pendingQueue and sets nextState to 1. State 1 then copies the queue into the list and handles
 * the hint and help buttons. The constructor pops a tile layer, and dispose pushes one back.
 */
package brinetec.village17;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.mentor.MentorText;
import brinetec.mentor2.MentorRequests;
import brinetec.transition.Transition;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScene extends Scene
{
	public Layout view;

	public Container updater;
	
	public Listener dialog;

	public ElasticScrollArea panel;

	public ObjectList pendingQueue = null;

	/**
	 * The tile layer popped here is pushed back in dispose(), so each scene must be disposed once
	 * to keep the layers balanced.
	 */
	public VillageScene()
	{	
		GameState2 gameState = GameState2.getInstance();
		gameState.tileLayer.popLayer();
		this.updater = gameState.createContainer();
		this.pendingQueue = new ObjectList();
	}
	
	public final Rect getChildBounds(int index)
    {
		return view.getBounds( index);
    }
	
	public final View2 findView(TextString name, boolean flag) {	return null; }

	
	/**
	 * dialog, if set, gets onSelect(null), so its listener learns that the scene closed without a
	 * selection.
	 */
	public final void dispose() {	
		if( this.dialog != null)
			dialog.onSelect( null);
		updater.release();
		Scene.baseDispose(this);
		game.tileLayer.pushLayer();
	}

	/**
	 * The scene's children are painted after the layout, so they are drawn over it.
	 */
	public final void paint(Canvas2 buffer)
	{
		view.x = (short)View2.absoluteX(this);
		view.y = (short)View2.absoluteY(this);
		view.alpha = Canvas2.packFlags( this.alpha, this.parentAlpha);
		view.paint(buffer);
		Scene.basePaint(this, buffer);
	}

	public final void onEvent(Event event)	{ View2.baseOnEvent(this, event); }

	public final void handleEvent(View2 source,Event event) 	{ Scene.baseHandleEvent(this, source, event); }

	public final void update() 
	{
		Scene.beginUpdate(this);
		// -1 means no change is pending; nextState is reset after being applied, so each state's
		// entry work runs once.
		if(this.nextState != -1)
		{
			this.state = nextState;
			this.nextState = -1;
			switch(this.state)
			{
			case 1:
				refreshPanel();
				break;
			// The reply comes back to a handler bound to this scene, which later sets nextState to
			// 1.
			case 0:
				{
				MentorResponseHandler handler = new MentorResponseHandler();
				handler.scene = this;
				MentorRequests requests = game.mapNodes.mentorRequests;
				GameState2 gameState = GameState2.getInstance();
				TextString cpName = new TextString("villagecp");
				TextString ctrlName = new TextString("mentor");
				TextString method = new TextString("searchMater");
				DataNode params = new DataNode();
				GameState gs = GameState.getInstance();
				gameState.mapNodes.sendRequest( gs.serverHost, cpName, ctrlName, method, 10000,
						params, false, true, true, handler);
				break;
				}
			}
		}
		
		// Only state 1 reacts to buttons. Id 50 closes the scene with a transition, and id 35
		// shows a help dialog. Each branch calls endUpdate once.
		switch(this.state)
		{
		case 1:
			switch (view.getSelectedId())
			{
			case 50:
				game.sound.playEffect(0);
				this.showMentorHint();
				Scene.endUpdate(this);
				break;
			case 35:
				game.sound.playEffect(0);
				TextString title = TextTable.getTextByIndex(922006);
				TextString text = MentorText.getText(1269758);
				DialogWindow alert = new DialogWindow();
				alert.show( title, text, 6, null);
				Scene.endUpdate(this);
				break;
			default:
				Scene.endUpdate(this);
				break;
			}
			return;
		}
		Scene.endUpdate(this);
	}

	public final void handleAction(View2 source,Event event) 	{ Scene.baseHandleAction(this, source, event); }

	public final boolean isActive() 	{ return View2.baseIsActive(this); }
	
	/**
	 * Replaces the list's contents with pendingQueue; an empty queue leaves an empty list.
	 */
	public final void refreshPanel()
	{
		panel.dataSource.clear();
		panel.dataSource.addAll( this.pendingQueue);
	}
	
	/**
	 * Asks the parent to close this scene with a transition; used by button 50 and after a
	 * successful apprenticeship.
	 */
	public final void showMentorHint()
	{
		Transition trans = new Transition();
		Transition.setup( trans, this, true, 6, 255, 0);
		parent.closeWith( this, trans);
	}

}
