/*
 * Runs the arena ranking screen as a state machine driven by update. start loads layout 147,
 * records the list area from child 22, sets nextState to 0 and fades the scene in. In state 0 the
 * scene creates a RankingHandler pointing at itself and moves to state 1 on the next frame. In
 * state 1 a click on child 23 closes it with a fade out. RankingHandler fills ranking and view,
 * and draw places view inside the recorded area.
 */
package brinetec.arena3;

import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ArenaScene extends Scene
{
  public ElasticScrollArea view;
  public Container ui;
  public Listener listener;
  public Layout screen;
  public Rect cache;
  public ObjectList ranking;
  
  public ArenaScene()
  {
    this.ranking = null;

    this.ui = this.game.createContainer();
  }

  @Override
  public final View2 openView(TextString path, boolean save)
  { return Scene.findView(this, path, save); }

  @Override
  public final Rect getPageAt(int col)
  { return null; }

  @Override
  public final void release()
  {
    this.ui.dispose();

    Scene.releaseView(this);

    // Any listener is notified with a null result after the container and view are released; start
    // clears listener.
    if (this.listener != null) {
      this.listener.onResult(null);
    }
  }

  @Override
  public final void draw(Canvas2 canvas)
  {
    int p = Canvas2.blend(this.alpha, this.parentAlpha);
    this.screen.x = ((short)View2.screenX(this));
    this.screen.y = ((short)View2.screenY(this));
    this.screen.alpha = p;
    this.screen.draw(canvas);
    // The scroll area is fitted to the child 22 bounds each frame, but only once RankingHandler
    // has created it.
    if (this.view != null) {
      View2.setBounds(this.view, this.cache.x, this.cache.y, this.cache.width, this.cache.height);
    }

    Scene.drawChildren(this, canvas);
  }

  @Override
  public final void handleEvent(Event e)
  { View2.queueEvent(this, e); }

  @Override
  public final void attach(View2 vp, Event e)
  { Scene.attachView(this, vp, e); }

  @Override
  public final void update()
  {
    Scene.beginUpdate(this);
    
    // A pending nextState is applied once at the start of a frame and reset to -1, so each state's
    // entry action runs a single time.
    if (this.nextState >= 0) {
      this.state = this.nextState;
      this.nextState = -1;
      
      switch (this.state) {
      case 0: 
        new RankingHandler().scene = this;
        break;
      }
    }
    
    // Clicks are polled every frame but acted on only in state 1.
    int i = this.screen.pollClick();
    switch (this.state) {
    case 0: 
      this.nextState = 1;
      
      break;
    
    case 1: 
      switch (i) {
      case 23: 
        Transition t = new Transition();
        // Fades from alpha 255 to 0 before the parent closes the scene; start uses the reverse, 0
        // to 255.
        Transition.setup(t, this, true, 6, 255, 0);
        this.parent.close(this, t);
        Scene.endUpdate(this); return;
      }
      Scene.endUpdate(this); return;
    }
    
    Scene.endUpdate(this);
  }

  @Override
  public final void detach(View2 vp, Event e)
  { Scene.detachView(this, vp, e); }

  @Override
  public final boolean isActive()
  { return View2.checkActive(this); }

  public final void start()
  {
    this.listener = null;

    this.ui.load(147, -1);
    this.screen = this.ui.getLayout(147);
    this.screen.page = 9;
    this.screen.width = ((short)this.width);
    this.screen.height = ((short)this.height);
    this.cache = this.screen.getBounds(22);

    this.nextState = 0;
    Transition t = new Transition();
    Transition.setup(t, this, false, 6, 0, 255);
    View2.showWithTransition(this, t, 0, 0, this.width, this.height);
  }
}
