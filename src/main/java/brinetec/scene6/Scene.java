/*
 * The base for scenes that SceneManager creates. By default its hooks show all three buttons,
 * never finish, offer no next scene and save no texture.
 */
package brinetec.scene6;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * Drawing, layout, update and child handling go to the static helpers of brinetec.view.Scene.
 * Subclasses override the hooks below.
 */
public class Scene extends brinetec.view.Scene {

	/**
	 * SceneManager.createScene sets this to the type id that built the scene, and it is saved when
	 * another scene replaces this one.
	 */
	public int sceneId;
	
	@Override
	public void draw(Canvas2 canvas) {
		brinetec.view.Scene.drawChildren(this, canvas);
	}

	@Override
	public void addEvent(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public void addChild(View2 viewEntity, Event e) {
		brinetec.view.Scene.attachChild(this, viewEntity, e);
	}

	@Override
	public void layout() {
		brinetec.view.Scene.layoutChildren(this);
	}

	/**
	 * The value returned here is kept in the back-stack entry and passed to setTexture when the
	 * scene is rebuilt; the defaults keep nothing.
	 */
	public Element getTexture() {
		return null;
	}

	public void setTexture(Element texture) {
	}

	@Override
	public void update() {
		brinetec.view.Scene.updateChildren(this);
		
		brinetec.view.Scene.pruneChildren(this);
	}
	
	@Override
	public void removeChild(View2 viewEntity, Event e) {
		brinetec.view.Scene.detachChild(this, viewEntity, e);
	}
	
	public boolean showBackButton() {
		return true;
	}
	
	public boolean showHomeButton() {
		return true;
	}
	
	public boolean showRefreshButton() {
		return true;
	}
	
	@Override
	public boolean isBusy() {
		return View2.busy(this);
	}
	
	/**
	 * Returning true when the scene is built makes the manager clear the back stack and remember
	 * this type as its home target.
	 */
	public boolean isFinished() {
		return false;
	}
	
	public void reset() {
	}
	
	/**
	 * A negative id makes the home button fall back to the manager's pendingSceneType.
	 */
	public int getNextSceneId() {
		return -1;
	}

	@Override
	public Rect getClip(int id) {
		return null;
	}

	@Override
	public View2 addText(TextString label, boolean selectable) {
		View2 view = brinetec.view.Scene.addTextView(this, label, selectable);
		
		return view;
	}
}
