/*
 * Checks the stored save file when constructed and resets it unless its first value is 1, then
 * starts in state 3. Like the battle scene, the first update builds a full-screen layout on layer
 * 9 and stops sound. After that, a nextState and currentState machine handles the rest. State 3
 * opens a dialog-layer scene. State 0 shows page 5 and polls the panel result on every update;
 * results 16 and 17 both reset the map nodes and return to state 3, and only 16 also sets
 * isSaving.
 */
package brinetec.start;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.gameflow.VillageScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.player.AudioController;
import brinetec.scene6.Scene;
import brinetec.resource.ResourceBuffer;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class StartScene extends Scene {
	public boolean initialized;
	public Container view;
	public Layout panel;
	@Override
	public final void setTexture(Element texture) {}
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
	public final Rect getPanel(int index) {return null;}
	@Override
	public final int getSelectedIndex() {return -1;}
	@Override
	public final boolean isBlocking() {return false;}
	
	@Override
	public final View2 createWindow(
		TextString title,
		boolean modal
	) {
		return brinetec.view.Scene.createView(this,title,modal);
	}
	
	@Override
	public final void release(){
		view.release();
		brinetec.view.Scene.releaseScene(this);
		game.tileLayer.clear();
	}

	public StartScene(){
		boolean writeSaveFile = false;
		
		// Keep the stored save data only when its first value is 1; otherwise reset it
		if(ResourceBuffer.isStored(game.fieldKeys.saveFileName)){
			ResourceBuffer in = new ResourceBuffer();
			in.mode = 2;
			in.load(game.fieldKeys.saveFileName);
			// A stored file whose first value differs from 1 is deleted and rewritten below.
			if(in.readInt() != 1) {
				writeSaveFile = true;
				ResourceBuffer.deleteCached(game.fieldKeys.saveFileName);
			}
		} else {
			writeSaveFile = true;
		}
		
		if(writeSaveFile){
			// Cached ".sav" entries are cleared before the new file, holding just the value 1, is
			// saved.
			ResourceBuffer.clearCache(new TextString(".sav"));
			ResourceBuffer out = new ResourceBuffer();
			out.mode = 2;
			out.writeInt(1);
			out.save(game.fieldKeys.saveFileName);
		}
		// Starting in state 3 makes the first update open the dialog-layer scene.
		nextState = 3;
	}
		
	@Override
	public final void draw(Canvas2 g2d){
		// Skipped until the first update has created the panel.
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
		
		// The pending state is consumed here, so the entry actions run once per transition.
		if(nextState != -1) {
			currentState = nextState;
			nextState = -1;
			switch(currentState){
				case 0: {
					panel.page = 5;
				} break;
				
				
				
				case 3: {
					game.dialogLayer.createScene(2,0,true);
				} break;
			}
		}
		
		switch(currentState){
			case 0: {
				// Polled on every update in state 0; any result other than 16 or 17 keeps the
				// scene waiting on page 5.
				int result = panel.getResult();
				if(result == 16) {
					game.isSaving = true;
					game.mapNodes.reset();
					nextState = 3;
				} else if(result == 17){
					game.mapNodes.reset();
					nextState = 3;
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
