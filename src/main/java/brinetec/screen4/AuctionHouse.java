package brinetec.screen4;

import brinetec.transition.Transition;
import brinetec.widget.ScrollPanel;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.Picture;

/**
 * The guild headquarters' second menu choice (CityActionHandler, choice 38), built from layout 154:
 * a title, a description and a cost over a list, closed with its close button (58) like the
 * game's other windows.
 */
public final class AuctionHouse extends Scene {
   public Container  task;
   public Listener   listener;
   public Layout     scene;
   public Label      titleLabel;
   public TextString titleText;
   public Label      descLabel;
   public TextString descText;
   public Label      costLabel;
   public ScrollPanel scrollPanel;
   public Rect       scrollRect;
   public Picture    bannerPicture;

   /** Shows the texts the caller took from the item names. */
   public final void buildScreen() {
      this.titleLabel.text = this.titleText;
      this.descLabel.text = this.descText;
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      if (this.scene.update() == 58) {
         this.game.sound.playEffect(0);
         Transition transition = new Transition();
         Transition.setup(transition, this, true, 6, 255, 0);
         View2.close(this, transition);
      }
      Scene.endUpdate(this);
   }

   @Override
   public final void render(Canvas2 canvas) {
      this.scene.x = (short) View2.absoluteX(this);
      this.scene.y = (short) View2.absoluteY(this);
      this.scene.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
      this.scene.draw(canvas);
      Scene.render(this, canvas);
   }

   @Override
   public final void dispose() {
      this.task.release();
      Scene.release(this);
   }
}
