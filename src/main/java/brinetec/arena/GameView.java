/*
 * Renders one PopupState as a tile built on a Layout: attach binds the layout on page 2, takes its
 * size and finds the banner that holds the avatar. setData stores the state, and onShow fills the
 * amount header, title label and level label from it. draw copies position, size and alpha into
 * the layout, refreshes the avatar image and paints. attach and setData must both run before
 * onShow or draw, which read view and data without null checks, while event, focus and
 * registration calls pass straight through to Scene and View2.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.avatar.AvatarLoadTask;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class GameView extends Tile {
   /**
    * Banner found by id 40 in the layout; its image is replaced on every draw with the avatar
    * task's result.
    */
   public Banner layout;
   public Layout view;
   public PopupState data;
   /**
    * Disposed by release only when non-null.
    */
   public Container canvas;

   @Override
   public final Rect getSprite(int index) {
      // No sprite is supplied for any index.
      return null;
   }

   @Override
   public final View2 findOrCreate(TextString key, boolean create) {
      return Scene.findView(this, key, create);
   }

   @Override
   public final void release() {
      if(this.canvas != null) {
         this.canvas.dispose();
      }

      Scene.release(this);
   }

   @Override
   public final void setData(Element element) {
      // The cast throws ClassCastException for any element that is not a PopupState, so only
      // PopupState data fits this tile.
      PopupState state = (PopupState)element;
      this.data = state;
   }

   @Override
   public final void draw(Canvas2 graphics) {
      // Position, size and combined alpha are copied into the layout on every frame, narrowed to
      // short, so values outside the short range wrap.
      this.view.x = (short)View2.getX(this);
      this.view.y = (short)View2.getY(this);
      this.view.width = (short)this.width;
      this.view.height = (short)this.height;
      this.view.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
      // The avatar is requested again on each draw with the current banner image, and the task's
      // result becomes the banner image before the layout paints.
      AvatarLoadTask task = game.formationData.loadAvatar(this.data.label, this.layout.image);
      this.layout.image = task.process();
      this.view.draw(graphics);
   }

   @Override
   public final void drawExtra(Canvas2 graphics, int x, int y) {
   }

   public final void attach(Layout layoutView) {
      this.view = layoutView;
      // Page 2 is selected and refreshed before the lookup, so id 40 is searched on that page.
      this.view.page = 2;
      this.view.refresh();
      this.layout = (Banner)this.view.findById(40);
      // The tile takes its size from the refreshed layout.
      this.width = this.view.width;
      this.height = this.view.height;
   }

   @Override
   public final void attach(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void register(View2 target, Event event) {
      Scene.register(this, target, event);
   }

   @Override
   public final void pause() {
      Scene.suspend(this);
      Scene.clearFocus(this);
   }

   @Override
   public final void unregister(View2 target, Event event) {
      Scene.unregister(this, target, event);
   }

   @Override
   public final boolean isActive() {
      return View2.isActive(this);
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final Element getData() {
      return this.data;
   }

   @Override
   public final Tile createCopy() {
      // The copy gets its own layout copy but no data, so setData is needed before it is shown or
      // drawn.
      Layout layoutCopy = this.view.copy();
      GameView copy = new GameView();
      copy.attach(layoutCopy);
      return copy;
   }

   @Override
   public final void onHide() {
      this.visible = false;
   }

   @Override
   public final void onShow() {
      this.visible = true;
      // Repeats attach's page selection and banner lookup so the banner field matches the
      // refreshed layout.
      this.view.page = 2;
      this.view.refresh();
      this.layout = (Banner)this.view.findById(40);
      Header header = (Header)this.view.findById(7);
      // selectedIndex is set to -1 both before and after setText, with '0' passed as the padding
      // char.
      header.selectedIndex = -1;
      // The amount text is ">:" followed by the amount in decimal, e.g. amount 25 gives ">:25".
      TextString amountText = (new TextString(">:")).appendInt(this.data.amount);
      char padding = '0';
      header.setText(amountText, padding);
      header.selectedIndex = -1;
      Label titleLabel = (Label)this.view.findById(2);
      titleLabel.text = this.data.title;
      Label levelLabel = (Label)this.view.findById(31);
      // The level text is the shared level label, then a full-width colon, then the level, e.g.
      // level 12 appends "：12".
      levelLabel.text = game.netRequest.labels.levelLabel;
      levelLabel.text = levelLabel.text.appendString("：");
      levelLabel.text = levelLabel.text.appendInt(this.data.level);
   }
}
