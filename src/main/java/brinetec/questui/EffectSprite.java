/*
 * A scene that draws an effect animation and then paints its child views on top of it. Each update
 * polls the animation. Event 11 plays sound effect 0 and removes this view from its parent with a
 * transition. Every update also places the target view at region's position with the size of the
 * animation's child rect 6. Disposing releases the handler and container, disposes the children,
 * and calls the callback with null.
 */
package brinetec.questui;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Plays an effect animation. Each update it resizes the target view, which its creator sets, to
 * match child rect 6. The animation must be assigned before the first paint or update.
 */
public final class EffectSprite extends Scene {
    public Layout animation;
    public View2 target;
    public Container sprite;
    /**
     * handler is optional and is released on dispose only when set.
     */
    public ElasticScrollArea handler;
    public Listener callback;
    /**
     * region supplies only the position given to the target, so it must be set whenever target is
     * not null, because update reads region.x and region.y.
     */
    public Rect region;

    public EffectSprite() {
        target = (View2) nullElement;
        sprite = game.createContainer();
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 findChild(TextString key, boolean flag) {
        return Scene.findChildIn(this, key, flag);
    }

    @Override
    public final void dispose() {
        if (handler != null) {
            handler.release();
        }
        sprite.release();
        Scene.disposeAll(this);
        // The callback gets null rather than an element, so a listener cannot tell from the
        // argument which effect finished.
        if (callback != null) {
            callback.onFinish(null);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Despite its name, frame is the combined alpha of this view and its parent.
        int frame = Canvas2.mixColor(alpha, parentAlpha);
        animation.x = (short) View2.absoluteX(this);
        animation.y = (short) View2.absoluteY(this);
        animation.alpha = frame;
        animation.draw(canvas);
        // Children are painted after the animation, so they appear over it.
        Scene.paintChildren(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChildTo(this, view, event);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        // Only event 11 does anything; every other polled value is ignored.
        switch (animation.pollEvent()) {
            case 11:
                game.sound.playEffect(0);
                Transition transition = new Transition();
                Transition.setup(transition, this, true, 6, 255, 0);
                // Removal goes through the parent with the transition, so this view keeps updating
                // while the transition runs.
                parent.removeChild(this, transition);
                break;
            default:
                break;
        }
        // The target is resized on every update, including those after removal has begun, so it
        // follows the animation's rect 6 as it changes.
        if (target != null) {
            Rect rect = animation.getChildRect(6);
            View2.setBounds(target, region.x, region.y, rect.width, rect.height);
        }
        Scene.postUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChildFrom(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }
}
