/*
 * Plays the fight-result animation built by FightResultScene.onTransition and ends it. On the win
 * page each tick waits for frame 59; on any other page it waits a fixed number of ticks. Then it
 * starts a fade-out and passes the owner to onFinish. The constructor pushes a tile-layer scope
 * and update releases the container and pops that scope, so the two must stay paired.
 */
package brinetec.fightresult;

import brinetec.transition.Transition;
import brinetec.result2.ScreenBase;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class FightResultStep extends Scene
{
    public Layout animation;
    public Container ui;
    public int frameCount;
    public ScreenBase owner;
    public Listener onFinish;
    public Listener nextScene;
    public Listener fromScene;
    /**
     * Keeps the timed, non-win ending from firing more than once.
     */
    private boolean waitFinished;

    public FightResultStep()
    {
        super();
        
        this.frameCount = 0;
        // Pushed here and popped in update; ui is created inside this scope.
        this.game.tileLayer.pushLayer();
        this.ui = this.game.createContainer();
    }

    private void finishFight()
    {
        Transition transition = new Transition();
        // Fades from 255 to 0, the reverse of the fade-in FightResultScene sets up, and gives it
        // to the parent to play.
        Transition.init(transition, this, true, 6, 255, 0);
        parent.playTransition(this, transition);
    }

    @Override
    public void update()
    {
        // The container is released before the scope it was made in is popped; nextScene, if set,
        // is told only after that teardown.
        this.ui.release();
        Scene.update(this);
        this.game.tileLayer.popLayer();
        if (this.nextScene != null)
        {
            this.nextScene.onEvent(this.owner);
        }
    }

    @Override
    public void draw(Canvas2 canvas)
    {
        int anchorX = this.alpha;
        int anchorY = this.color;
        // Alpha and color are combined by Canvas2.blendAlpha into the alpha used for the
        // animation, which follows this view's current position on every draw.
        anchorX = Canvas2.blendAlpha(anchorX, anchorY);
        this.animation.x = (short)View2.getX(this);
        this.animation.y = (short)View2.getY(this);
        this.animation.alpha = anchorX;
        this.animation.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public void onEnter(Event event)
    {
        View2.onEnter(this, event);
    }

    @Override
    public void onChildEnter(View2 child, Event event)
    {
        Scene.onChildEnter(this, child, event);
    }

    @Override
    public void tick()
    {
        Scene.beginTick(this);

        // Page 46 is the win page and ends on a frame; every other page ends on time.
        if (this.animation.page == 46)
        {
            switch (this.animation.getFrame())
            {
                case 59:
                    this.finishFight();
                    if (this.onFinish != null)
                    {
                        this.onFinish.onEvent(this.owner);
                    }
                    break;
            }
        }
        else if (this.frameCount > 20 && !this.waitFinished)
        {
            // The counter is checked before it is incremented, so with frameCount starting at 0
            // the test first passes on the 22nd tick, when frameCount is 21.
            this.waitFinished = true;
            this.finishFight();
            if (this.onFinish != null)
            {
                this.onFinish.onEvent(this.owner);
            }
        }

        // Incremented on every tick, win page included.
        int frames = this.frameCount;
        this.frameCount = frames + 1;

        Scene.endTick(this);
    }

    @Override
    public void onChildExit(View2 child, Event event)
    {
        Scene.onChildExit(this, child, event);
    }

    @Override
    public Rect findSprite(int id)
    {
        // No sprite lookups go through this step.
        return null;
    }

    @Override
    public View2 findChild(TextString name, boolean recursive)
    {
        return Scene.findChild(this, name, recursive);
    }

    @Override
    public boolean isReady()
    {
        return View2.isReady(this);
    }
}
