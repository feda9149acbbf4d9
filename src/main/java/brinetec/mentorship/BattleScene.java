/*
 * Runs the mentorship screen as a state machine driven by update. Entering state 0 sends a
 * getUserMentorShip request for the current user. MentorHandler then parses the reply into queue
 * and sets nextState to 1. Entering state 1 builds the scrolling list of BattleResultView rows and
 * attaches it, and in that state a click on child 49 fades the scene out and closes it. screen
 * must be assigned before the first draw or update, since both dereference it.
 */
package brinetec.mentorship;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorManager;
import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleScene extends Scene
{
  public ElasticScrollArea view;
  public Listener listener;
  public Container ui;
  public Layout screen;
  public Rect cache;
  /**
   * Receives the parsed mentorships from MentorHandler; state 1 reads queue.mentorships.
   */
  public MentorManager queue;
  public ObjectList ranking;
  
  public BattleScene()
  {
    this.ranking = null;

    this.ui = this.game.createContainer();
    
    this.queue = new MentorManager();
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
    
    // nextState is applied once and reset to -1, so the request and the list build each run a
    // single time per state change.
    if (this.nextState >= 0) {
      this.state = this.nextState;
      this.nextState = -1;
      
      switch (this.state) {
      case 0: 
        // request the mentorships of the current user
        MentorHandler handler = new MentorHandler();
        handler.scene = this;
        int uid = this.game.playerData.uid;
        GameState2 network = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString controller = new TextString("mentor");
        TextString action = new TextString("getUserMentorShip");
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.set("uidF");
        params.putInt(key, uid);
        GameState state = GameState.getInstance();
        // Request code 10011 is the value MentorHandler checks before parsing the reply.
        network.mapNodes.sendRequest(state.serverHost, module, controller, action, 10011, params, false, true, true, handler);
        break;
      
      case 1: 
        ObjectList apprenticeList = new ObjectList();
        MentorEntry me = null;
        // Entries where the current user is not the apprentice are listed in order. An entry where
        // the user is the apprentice goes to me, which keeps only the last such entry.
        int n = this.queue.mentorships.list.size();
        for (int i = 0; i < n; i++) {
          MentorEntry entry = (MentorEntry)this.queue.mentorships.getAt(i);
          
          if (!MathUtil.equal(this.game.playerData.uid, entry.apprenticeUser
              .uid))
          {

            apprenticeList.add(entry);

          }
          else
          {

            me = entry;
          }
        }

        // the user's own entry goes first
        if (me != null) {
          apprenticeList.insert(0, me);
        }
        // The list area is taken from child 79's bounds and applied to the scroll area in draw
        // each frame.
        this.cache = this.screen.getBounds(79);
        // A single BattleResultView with layout 148 is passed together with the list to
        // ElasticScrollArea.init.
        BattleResultView view = new BattleResultView();
        view.ui = view.game.createContainer();
        view.ui.load(148, -1);
        view.bindScreen(view.ui.getLayout(148));
        this.view = new ElasticScrollArea();
        ElasticScrollArea.init(this.view, false, apprenticeList, view, null);
        this.view.scrollPosition = 0;
        Scene.attachView(this, this.view, null);
        break;
      }
    }
    int i = this.screen.pollClick();
    // Clicks are ignored in state 0, which lasts until nextState changes, as MentorHandler sets
    // it.
    switch (this.state) {
    case 1: 
      switch (i) {
      case 49: 
        Transition t = new Transition();
        // Fades from alpha 255 to 0 before the parent closes the scene.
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
}
