/*
 * A menu scene that draws its layout page at its own screen position and closes itself through its
 * parent after a choice. Each update maps the code returned by the page to a chat page setting: 4
 * sets Game.chatState.pageSize to 0, 31 sets it to 1, and 19 sets it to 2. A press that lands
 * outside the scene's rectangle also closes it. pageView is not assigned in this class, so it has
 * to be set before draw or update runs.
 */
package brinetec.chatmenu;

import brinetec.chatui.ChatScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MainMenuScene extends Scene {

    public ChatScene parentScene;
    public Container sceneView;
    public Layout pageView;

    public MainMenuScene() {
        parentScene = (ChatScene) nullElement;
        sceneView = Game.createContainer();
    }

    @Override
    public void release() {
        sceneView.release();
        Scene.release(this);
    }

    @Override
    public void draw(Canvas2 canvas) {
        pageView.x = (short) View2.screenX(this);
        pageView.y = (short) View2.screenY(this);
        // The page is drawn with the blend of the scene's own alpha and the alpha it inherits from
        // its parent.
        pageView.alpha = Canvas2.blendAlpha(alpha, parentAlpha);
        pageView.draw(canvas);
        // The page is drawn first and the scene's children after it, so the children appear over
        // the page.
        Scene.draw(this, canvas);
    }

    @Override
    public void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    /**
     * Every exit path closes through the parent and passes null as the transition.
     */
    private void returnToHome() {
        parent.close(this, null);
    }

    @Override
    public void update() {
        Scene.update(this);

        switch(pageView.update()) {
            case 4:
                Game.sound.playEffect(0);
                Game.chatState.pageSize = 0;
                returnToHome();
                break;
            // Choice 19 only changes the page when the guild stats count is positive. With no
            // guild entries the menu still closes, but no sound plays and pageSize keeps its
            // value.
            case 19:
                if(Game.guilds.stats.count > 0) {
                    Game.sound.playEffect(0);
                    Game.chatState.pageSize = 2;
                }
                returnToHome();
                break;
            case 31:
                Game.sound.playEffect(0);
                Game.chatState.pageSize = 1;
                returnToHome();
                break;
        }

        // a press outside the menu closes it
        if(InputState.isPressed(134217728)
                && !InputState.hitsBase((short) View2.screenX(this), (short) View2.screenY(this), width, height)) {
            returnToHome();
        }

        // finishUpdate still runs on the frame in which a close was requested.
        Scene.finishUpdate(this);
    }

    @Override
    public boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public void animate(Event event) {
        View2.animate(this, event);
    }

    @Override
    public void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 findView(TextString name, boolean visible) {
        return Scene.findView(this, name, visible);
    }
}
