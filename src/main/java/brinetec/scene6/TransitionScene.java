/*
 * A base transition event that carries the outgoing and incoming scenes, frame counters and the
 * layout size read at construction; draw and start are empty hooks for subclasses.
 */
package brinetec.scene6;

import brinetec.util.Canvas2;
import brinetec.util.ScreenMetrics;
import brinetec.view.Event;

public class TransitionScene extends Event {

	public int transitionType;
	public int currFrame;
	public int elapsedTime = 0;
	public int frameCount = 0;
	public int screenWidth = ScreenMetrics.getLayoutWidth();
	public int screenHeight = ScreenMetrics.getLayoutHeight();
	public Scene fromScene = (Scene) TransitionScene.placeholder;
	public Scene toScene = (Scene) TransitionScene.placeholder;
	public int stage = 0;
	
    /**
     * Either scene may be null, as when SceneManager switches while no scene is active.
     */
    public static void setScenes(TransitionScene tScene, Scene fromScene, Scene toScene) {
    	tScene.fromScene = fromScene;
    	tScene.toScene = toScene;
    }
    
	@Override
	public void draw(Canvas2 c) {
	}
	
	@Override
	public void start() {
	}
}
