/*
 * Edits one map trigger in a modal scene built from layout 134. Given a trigger, openMap creates
 * the editor for its type. Given null, it attaches a two-entry list, and MapEventListener turns
 * the user's pick into a trigger and an editor. Each update forwards the layout's command id to
 * the editor while a trigger exists, and commands 71 and 62 close the scene through a transition.
 * close hands mapData, which may be null, to callback, then disposes the container and pops the
 * tile layer pushed in the constructor.
 */
package brinetec.mapevent;

import brinetec.config.GameState2;
import brinetec.tile.TileTrigger;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

public final class MapEventScene extends Scene {

  public Layout view;
  public ElasticScrollArea listView;
  public Listener callback;
  public TileTrigger mapData;
  /**
   * True when openMap received no trigger and showed the type list instead.
   */
  public boolean dialogMode;
  public MapEvent eventFrame;
  public Container timer;

  public MapEventScene() {
    GameState2 gameState = GameState2.getInstance();
    gameState.tileLayer.pushLayer();
    timer = gameState.createContainer();
  }

  @Override
  public final void close() {
    if (callback != null) {
      callback.onResult(mapData);
    }
    timer.dispose();
    Scene.release(this);
    Game.tileLayer.popLayer();
  }

  @Override
  public final void draw(Canvas2 canvas) {
    view.x = (short) View2.screenX(this);
    view.y = (short) View2.screenY(this);
    view.alpha = Canvas2.toColor(alpha, parentAlpha);
    view.draw(canvas);
    // In list mode, mapData and eventFrame stay null until a pick is made, so the editor is drawn
    // only once a trigger exists.
    if (mapData != null) {
      eventFrame.draw(canvas);
    }
    Scene.drawChildren(this, canvas);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    int cmdId = view.update();
    switch (cmdId) {
      case 71:
        mapData = null;
        // falls through to close the scene
      case 62:
        // The cmdId test keeps command 71, which has already nulled mapData, from calling
        // isFinished. For command 62, a finished trigger is dropped before closing, so callback
        // then receives null.
        if (cmdId == 62 && mapData.isFinished()) {
          mapData = null;
        }
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 0xff, 0);
        parent.start(this, transition);
        break;
    }
    // This runs after the switch, so after command 71, or a 62 that dropped the trigger, the
    // editor does not receive the command.
    if (mapData != null) {
      eventFrame.onCommand(cmdId);
    }
    Scene.endUpdate(this);
  }

  @Override
  public final boolean isBlocking() {
    return View2.checkBlocking(this);
  }

  @Override
  public final Rect childBounds(int flag) {
    return view.bounds(flag);
  }

  @Override
  public final View2 findView(TextString text, boolean isLabel) {
    return null;
  }

  @Override
  public final void removeChild(View2 view, Event event) {
    Scene.detach(this, view, event);
  }

  @Override
  public final void addChild(View2 view, Event event) {
    Scene.attach(this, view, event);
  }

  public final void openMap(Listener callback, TileTrigger mapdata) {
    this.callback = callback;
    timer.load(134, -1);
    view = timer.getLayout(134);
    view.page = 14;
    view.layout();
    mapData = mapdata;
    ImageItem eventImage = (ImageItem) view.find(81);
    if (mapData != null) {
      dialogMode = false;
      final int type = mapData.type;
      eventFrame = MapEvent.create(type);
      eventFrame.setOwner(this);
      eventFrame.update();
    } else {
      // no trigger given yet: let the user pick the event type from a list
      dialogMode = true;
      eventImage.visible = false;
      Rect listRect = view.bounds(11);
      MapEventListener listener = new MapEventListener();
      listener.owner = this;
      listener.state = 1;
      ObjectList contents = new ObjectList();
      contents.add(new TextString("干掉A显示B"));
      contents.add(new TextString("干掉A隐藏B"));
      // A TitleFrame bound to layout 134 in its own container is the row template passed to
      // ElasticScrollArea.init.
      TitleFrame proto = new TitleFrame();
      proto.timer = proto.Game.createContainer();
      proto.timer.load(134, -1);
      Layout layout = proto.timer.getLayout(134);
      proto.bind(layout);
      listView = new ElasticScrollArea();
      // A row's list position becomes the type: the first entry yields type 0 and the second
      // yields type 1.
      ElasticScrollArea.init(listView, false, contents, proto, listener);
      listView.scrollPosition = 0;
      listView.spacing = 1;
      View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
      Scene.attach(this, listView, null);
    }
    // Offsets the scene by half the difference between its current size and the view's. For
    // example, a width of 480 and a view width of 320 give x = 80.
    View2.place(this, null, (width - view.width) / 2,
        (height - view.height) / 2, view.width, view.height);
  }

}
