/*
 * A panel scene that holds a container, a layout, a pet and a scroll panel. Its lifecycle
 * overrides delegate to Scene and View2 in the same way as the other feeding panels. The
 * constructor creates only the container, and paint reads layer, so layer has to be assigned
 * before the first paint.
 */
package brinetec.feeding;

import brinetec.ui.dialog.ScrollPanel;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class DetailPanel extends Scene {
   /**
    * Created by the constructor; layouts for this panel come from it.
    */
   public Container scene;
   public Layout layer;
   public Pet unit;
   public ScrollPanel detail;

   @Override
   public final View2 render(TextString key, boolean async) {
      return Scene.lookupChild(this, key, async);
   }

   @Override
   public final void enter(View2 newUI, Event ev) {
      Scene.addChild(this, newUI, ev);
   }

   @Override
   public final void leave(View2 newUI, Event ev) {
      Scene.removeChild(this, newUI, ev);
   }

   @Override
   public final void refresh() {
      // The container is updated before the child views are refreshed.
      this.scene.update();
      Scene.refreshChildren(this);
   }

   @Override
   public final void update() {
      Scene.exitChildren(this);
      Scene.finishExit(this);
   }

   @Override
   public final void paint(Canvas2 g) {
      // Position, size and blended alpha are copied into layer on each paint, and the children are
      // drawn after it so that they appear on top.
      this.layer.x = (short)View2.screenX(this);
      this.layer.y = (short)View2.screenY(this);
      this.layer.width = (short)this.width;
      this.layer.height = (short)this.height;
      this.layer.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
      this.layer.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final Rect pageAt(int rect) {
      // Returns null for any index.
      return null;
   }

   @Override
   public final boolean isActive() {
      return View2.activeState(this);
   }

   @Override
   public final void attach(Event ev) {
      View2.dispatchDefault(this, ev);
   }

   public DetailPanel() {
      this.scene = app.createContainer();
   }
}
