/*
 * Runs a full-screen scene that builds its layout on the first update and then moves through a
 * small state machine using the nextState and currentState fields it inherits. State 0 shows page
 * 0. If the startup check passes it moves on to state 1. Otherwise it opens a two-choice dialog
 * whose SceneCallback listeners queue state 0 again, so the check repeats after either choice.
 * State 1 shows page 1 and asks the dialog layer for a login scene whenever the user config
 * reports a login is needed. Drawing is skipped until initialization, and release frees the
 * container, the scene registration and the tile layer.
 */
package brinetec.battle10;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.gameflow.VillageScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.player.AudioController;
import brinetec.scene6.Scene;
import brinetec.launch.StartupCheck;
import brinetec.text5.StringTable;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class BattleScene extends Scene {
	public boolean initialized;
	public Container view;
	public Layout panel;
	@Override
	public final void setTexture(Element texture) {}
	@Override
	public final Rect getPanel(int i) {return null;}
	@Override
	public final Element getTexture() {return null;}
	@Override
	public final boolean isReady() {return View2.isReady(this);}
	@Override
	public final boolean showBackButton() {return false;}
	@Override
	public final boolean showHomeButton() {return false;}
	@Override
	public final boolean showRefreshButton() {return false;}
	@Override
	public final void reset() {}
	@Override
	public final int getSelectedIndex() {return -1;}
	@Override
	public final boolean isBlocking() {return false;}
	
	@Override
	public final View2 createWindow(
		TextString s,
		boolean extra
	) {
		return brinetec.view.Scene.createView(this,s,extra);
	}
	
	@Override
	public final void release(){
		view.release();
		brinetec.view.Scene.releaseScene(this);
		game.tileLayer.clear();
	}
	@Override
	public final void draw(Canvas2 g2d){
		// The panel only exists after the first update, so drawing before then would touch a null
		// layout.
		if(initialized) {
			VillageScene.attach(panel);
			panel.draw(g2d);
			GameState2.drawStatusBar(g2d);
		}
	}
	@Override
	public final void dispatchAction(Event event){View2.queueEvent(this,event);}
	@Override
	public final void update(){
		// One-time setup that prepares the tile layer and creates a layer-9 layout covering the
		// whole screen.
		if(!initialized) {
			initialized = true;
			game.tileLayer.prepare();
			view = game.createContainer();
			view.setLayer(9,-1);
			panel = view.getLayout(9);
			panel.setBounds(0,0,screenWidth,screenHeight); 

			AudioController state = game.sound;

			SoundPlayer.stopSound();
		}
		
		// A value of -1 means no transition is pending; clearing it right away makes each state's
		// entry code run once per request.
		if(nextState != -1) {
			currentState = nextState;
			nextState = -1;
			switch(currentState){
				case 0: {
					panel.page = 0;
					
					if(StartupCheck.isPassed()){
						nextState = 1;
					} else {
						// Ask again with two choices; both lead back to state 0
						SceneCallback s1 = new SceneCallback();
						// The codes 0 and 1 decide what each SceneCallback does when its dialog
						// choice fires.
						s1.bind(this,0);
						SceneCallback s2 = new SceneCallback();
						s2.bind(this,1);
						
						TextString s = StringTable.getString(1449198);
						TextString msg = StringTable.getString(1449197);
						DialogWindow window = new DialogWindow();
						window.showWithCancel(s,msg,6,s1,s2);
					} break;
					
				}
				case 1: {
					panel.page = 1;
				} break;
			}
		}
		// Unlike the entry switch above, this one runs on every update for the current state.
		switch(currentState){
			case 1: {
				// Checked on every update while in state 1, not only when the state is entered.
				if(game.userConfig.needsLogin()) {
					game.dialogLayer.createScene(1,0,true);
				}
			} break;
		}
	}
	
	@Override
	public final void handleAction(View2 source, Event event){
		brinetec.view.Scene.handleAction(this,source,event);
	}
	
	@Override
	public final void unbindAction(View2 source, Event event){
		brinetec.view.Scene.unbindAction(this,source,event);
	}
}
