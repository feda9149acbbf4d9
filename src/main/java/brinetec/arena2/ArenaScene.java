/*
 * Draws an arena view that places its layout and its panel layout at the view's position each
 * frame, and closes itself with a transition when the layout reports id 58. The constructor
 * creates only the game singleton's container. state, panelState, panel and label are public and
 * are not assigned in this class, so they must be set before draw or refresh runs.
 */
package brinetec.arena2;

import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class ArenaScene extends View2 {

	public Layout state;
	
	public GameState2 game = (GameState2) ArenaScene.nullElement;
	
	public Container scene;
	public Layout panelState;
	public Label panel;
	public TextString label;
	
	public ArenaScene() {
		this.game = GameState2.getInstance();
		this.scene = game.createContainer();
	}
	
	public Rect getRect(int index) {return state.getRect(index);}

	public View2 findChild(TextString name, boolean recursive) {return null;}

	public void update() {
		scene.update();
	}

	public void draw(Canvas2 canvas) {
        state.x = (short) View2.getX(this);
        state.y = (short) View2.getY(this);
        state.size = Canvas2.makeClip(screenWidth, screenHeight);
        // The panel takes the clip computed for the main layout and is drawn first, so the main
        // layout paints over it.
        panelState.size = state.size;
        panelState.draw(canvas);
        state.draw(canvas);
	}


	public void dispatchEvent(Event e) {View2.queueEvent(this,e);}

	public boolean isDone() {return View2.isDone(this);}

	public void refresh() {
		
		switch(state.getId()) {
		case 58:
			game.sound.playEffect(0);
			
			Transition t = new Transition();
			Transition.init(t, this, true, 6, 255, 0);
			parent.show(this, t);
			break;
		}
	}
	
	

}
