/*
 * Runs a login screen scene as a small mode machine. A mode requested through nextMode takes
 * effect at the start of the next update, where its one-time entry work runs, and the current mode
 * then polls the layout for user actions on every tick. Entering mode 1 resets the login state and
 * builds a step object with two listeners. The step reports back by setting nextMode to 2 on
 * success or 0 on failure, so each switch lands one update later. Painting moves the layout to the
 * view's bounds before drawing it.
 */
package brinetec.loginscene;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.role.RolePage;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class FlowController extends Scene
{
	public Layout session;
	public Container context;
	public FlowStep sequencer;

	public FlowController()
	{
		// The container is created here and emptied in dispose, but session is not assigned, so it
		// has to be set before the first update or paint that uses it.
		context = game.createContainer();
	}

	/**
	 * Teardown drops the step reference, clears the container and then releases the scene, in that
	 * order.
	 */
	private void __removeronend() {
		sequencer = null;

		context.clear();
		Scene.releaseScene(this);
	}

	private void __run() {
		// Both switches run between beginUpdate and endUpdate on every tick.
		Scene.beginUpdate(this);

		// A pending mode (nextMode >= 0) is consumed once: mode takes it and nextMode goes back to
		// -1, so the entry work below runs only on the tick of the switch.
		if ( nextMode >= 0 )
		{
			mode = nextMode;
			nextMode = -1;

			switch ( mode )
			{
				case 0:
					session.page = 0;
					break;

				case 1:
					{
						final GameState state = GameState.getInstance();
						session.page = 0;
						state.enabled = false;

						// The stored result and event index are cleared before the new step
						// starts, so mode 2 reads only a result this attempt's step has written.
						game.magicState.store = null;
						game.eventIndex = 0;

						// The listener bound with 0 sets nextMode to 2 and the one bound with 1
						// sets it to 0; setCallbacks takes them as success and then failure.
						FlowStepListener callback1 = new FlowStepListener();
						callback1.bind( this, 0 );

						FlowStepListener callback2 = new FlowStepListener();
						callback2.bind( this, 1 );

						sequencer = FlowStep.createStep();
						sequencer.setCallbacks(callback1, callback2);
						// requestNext only queues the step's first state, and its work begins on
						// the next runStep in the mode-1 branch below.
						sequencer.requestNext();
					}
					break;

				case 2:
					{
						// Reads the result that the step stored just before it called the success
						// listener.
						game.activeUserId = game.magicState.store.userId;

						// Any result code other than 2 clears platformLogin, while code 2 leaves
						// it unchanged.
						if ( game.magicState.store.resultCode != 2 )
						{
							game.platformLogin = false;
						}

						game.eventIndex = 1;
						game.mainView.page = 2;
						game.dialogLayer.createScene( 13 , 0, true );
					}
					break;
			}
		}

		switch (mode)
		{
			case 0:
			{
				// Action 2 starts a login attempt by requesting mode 1, and action 23 opens a role
				// page without changing mode.
				switch (session.pollAction())
				{
					case 2:
						nextMode = 1;
						break;

					case 23:
						final RolePage rolePage = new RolePage();
						rolePage.initPage();
						break;
				}
			}
			break;

			case 1:
			{
				// The step runs before actions are polled, so a callback fired here sets nextMode
				// for the next update; if action 2 arrives on the same tick, it overwrites a
				// success value of 2 with 1 and the attempt restarts.
				sequencer.runStep();
				switch (session.pollAction())
				{
					case 2:
						nextMode = 1;
						break;

					case 23:
						final RolePage rolePage = new RolePage();
						rolePage.initPage();
						break;
				}
			}
			break;
		}

		Scene.endUpdate(this);
	}

	@Override
	public boolean isActive() {
		return View2.isViewActive(this);
	}

	@Override
	public Rect getRect( final int n ) {
		// No sub-rectangles: every index yields null.
		return null;
	}

	@Override
	public View2 findView( final TextString str, final boolean b ) {
		return Scene.findSceneView(this, str, b);
	}

	@Override
	public void afterViewEvent( final View2 view, final Event event ) {
		Scene.afterSceneViewEvent(this, view, event);
	}

	@Override
	public void handleEvent( final Event event ) {
		View2.queueEvent(this,event);
	}

	@Override
	public void dispose() {
		__removeronend();
	}

	@Override
	public void update()
	{
		__run();
	}

	@Override
	public void handleViewEvent( final View2 view, final Event event ) {
		Scene.handleSceneViewEvent(this, view, event);
	}

	@Override
	public void paint( final Canvas2 graphics ) {
		// The layout's position and packed size are refreshed from the view on every paint, before
		// the texture is set and the layout and scene are drawn.
		session.x = (short)View2.getLeft(this);
		session.y = (short)View2.getTop(this);
		session.size = Canvas2.packSize(viewWidth, viewHeight);

		VillageScene.setTexture(session);
		session.draw(graphics);
		Scene.paintScene(this, graphics);
	}
}
