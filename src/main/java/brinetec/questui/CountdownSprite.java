/*
 * Shows a banner that draws one layout from container slot 60 at the view's absolute position.
 * Each update lowers countdown by one while it is positive. Once it reaches zero, the view removes
 * itself from its parent with a clip that moves it above the top edge and hands its quest to the
 * callback. QuestPanel sets the quest, callback, countdown, size and position before it adds the
 * banner to the scene.
 */
package brinetec.questui;

import brinetec.anim.Clip;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.quest.QuestEntry;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Banner for a claimed quest. The creator sets the quest. It stays for countdown updates,
 * then slides away and reports the quest to the callback.
 */
public final class CountdownSprite extends View2 {
    public Container sprite;
    public Layout animation;
    public Listener callback;
    /**
     * Counts the updates left before the banner leaves: at 60, sixty updates take it down to 0 and
     * the sixty-first starts the slide-out.
     */
    public int countdown;
    public QuestEntry quest;

    public CountdownSprite() {
        quest = (QuestEntry) nullElement;
        overlay = true;
        sprite = GameState2.getInstance().createContainer();

        sprite.load(60, -1);

        // The layout for slot 60 is reset once here, and QuestPanel then reads its child 1 and its
        // size to build the banner.
        animation = sprite.getLayout(60);
        animation.reset();
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 findChild(TextString key, boolean flag) {
        return null;
    }

    @Override
    public final void dispose() {
        sprite.release();
    }

    @Override
    public final void paint(Canvas2 canvas) {
        animation.x = (short) View2.absoluteX(this);
        animation.y = (short) View2.absoluteY(this);
        // The drawn alpha mixes the view's own alpha with its parent's, so fading a parent also
        // fades the banner.
        animation.alpha = Canvas2.mixColor(alpha, parentAlpha);
        animation.draw(canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        if (countdown <= 0) {
            // Slide out above the top edge, then notify the listener
            Clip clip = new Clip();
            // The clip keeps the current x and size and moves y to -height, so the banner ends
            // just above the top edge.
            Clip.setup(clip, this, true, 6, x, y, width, height, x, -height, width, height);
            parent.removeChild(this, clip);
            // The callback is optional; without one the banner is removed and nobody is told.
            if (callback != null) {
                callback.onFinish(quest);
            }
        } else {
            countdown--;
        }
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }
}
