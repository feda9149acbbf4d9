/*
 * Shows the exchange screen: a header layout with a counter label and an elastic scroll list of
 * price entries. init builds everything and fades the scene in, and it must run before paint or
 * update, which use the header, label and text it sets. Each paint rewrites the label from
 * attribute 5. The list routes taps to an ActionTask in mode 1, and button 44 fades the scene out.
 */
package brinetec.city;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.transition.Transition;
import brinetec.stat.StatLookup;

public final class CityScene
extends Scene {

  public Container cache;
  public Layout header;
  /**
   * Optional listener that is told with null when the scene is disposed; init clears it.
   */
  public Listener task;
  public ElasticScrollArea loader;
  public Label view;
  public TextString item;

  public CityScene() {
    // The container is created here but only loaded in init.
    this.cache = this.game.createContainer();
  }

  @Override
  public final Rect getRegion(int index) {
    return null;
  }

  @Override
  public final View2 findView(TextString name, boolean deep) {
    return Scene.lookupView(this, name, deep);
  }

  @Override
  public final void dispose() {
    this.cache.release();
    Scene.disposeScene(this);
    if (this.task != null) {
      this.task.onAction(null);
    }
  }

  @Override
  public final void paint(Canvas2 g) {
    this.header.x = (short)View2.getX(this);
    this.header.y = (short)View2.getY(this);
    this.header.size = Canvas2.pack(this.screenWidth, this.screenHeight);
    // Rebuilt every frame, so the label reflects changes made by an exchange without any extra
    // wiring.
    TextString valueStr = TextString.ofInt(this.game.playerData.attributes.get(5));
    this.view.text = this.item.replaceAll(this.game.firstPlaceholder, valueStr);
    this.header.draw(g);
    Scene.paintChildren(this, g);
  }

  @Override
  public final void handleEvent(Event event) {
    View2.queueEvent(this, event);
  }

  @Override
  public final void onChildEvent(View2 child, Event event) {
    Scene.forwardChildEvent(this, child, event);
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    switch (this.header.pollClickedId()) {
      case 44:
        // close button: fade the scene out
        this.game.sound.playEffect(0);
        Transition trans = new Transition();
        // Fades from 0xff to 0, the reverse of the fade-in started in init.
        Transition.configure(trans, this, true, 6, 0xff, 0);
        this.parent.close(this, trans);
        break;
    }
    Scene.endUpdate(this);
  }

  @Override
  public final void afterChildEvent(View2 x0, Event x1) {
    Scene.forwardAfterChildEvent(this, x0, x1);
  }

  @Override
  public final boolean isActive() {
    return View2.checkActive(this);
  }

  public final void init() {
    this.task = null;
    this.cache.load(64, -1);
    this.header = this.cache.createLayout(64);
    this.header.width = (short)this.width;
    this.header.height = (short)this.height;
    this.view = (Label)this.header.findChild(3);
    this.item = StatLookup.lookup(985265);
    // Area 2 of the header supplies the bounds of the scroll list.
    Rect bord = this.header.getArea(2);
    ObjectList source = this.game.loginRewardState.priceList;
    ActionTask listener = new ActionTask();
    listener.setTarget(this, 1);
    // Prototype row: it gets its own container and layout, and ElasticScrollArea receives it
    // together with the price list and the listener.
    CityPanel panel = new CityPanel();
    panel.loader = panel.game.createContainer();
    panel.loader.load(64, -1);
    Layout lay = panel.loader.createLayout(64);
    panel.bind(lay);
    this.loader = new ElasticScrollArea();
    ElasticScrollArea.init(this.loader, false, source, panel, listener);
    // Starts at scroll position 0 with spacing set to 1.
    this.loader.scrollPosition = 0;
    this.loader.spacing = 1;
    View2.setBounds(this.loader, bord.x, bord.y, bord.width, bord.height);
    Scene.addChild(this, this.loader, null);
    Transition trans = new Transition();
    Transition.configure(trans, this, false, 6, 0, 0xff);
    View2.playTransition(this, trans, 0, 0, this.width, this.height);
  }
}
