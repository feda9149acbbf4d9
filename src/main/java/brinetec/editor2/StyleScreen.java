/*
 * A list tile that previews a style. onShow loads tmstyle_0.pak into the layout's element 47, and
 * draw selects frame styleBase plus one once the graphics are ready. bindScene must run first and
 * setData supplies the IntValue. The frame is chosen again after each onShow.
 */
package brinetec.editor2;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class StyleScreen extends Tile {
   public Container uiLayer;
   public Layout scene;
   public Board styleModel = null;
   public boolean loaded;
   /**
    * The style index. The frame shown is this value plus one, so value 2 shows frame 3;
    * BuildScreen adds the same offset to roadType for a cell's style sprite.
    */
   public IntValue styleBase;
   public Button2 styleLayer;

   @Override
   public final void dispose() {
      if (this.uiLayer != null) {
         this.uiLayer.release();
      }

      Scene.dispose(this);
   }

   @Override
   public final void update() {
      // Presses are polled and discarded, and nothing here triggers a reload.
      this.scene.pollPressed();
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View2 findView(TextString str, boolean b) {
      return Scene.findView(this, str, b);
   }

   @Override
   public final void draw(Canvas2 c) {
      this.scene.x = (short)View2.getScreenX(this);
      this.scene.y = (short)View2.getScreenY(this);
      this.scene.width = (short)this.sceneWidth;
      this.scene.height = (short)this.sceneHeight;
      this.scene.size = Canvas2.pack(this.viewWidth, this.viewHeight);
      // Select the style frame once the style graphics are available.
      if (!this.loaded && this.styleLayer.image.resource.isReady()) {
         this.loaded = true;
         int frame = this.styleBase.value + 1;
         this.styleLayer.image.setFrame(frame);
      }

      this.scene.draw(c);
   }

   @Override
   public final boolean isOpaque() {
      return View2.isOpaque(this);
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final Element getData() {
      return this.styleBase;
   }

   @Override
   public final void setData(Element e) {
      // Any Element other than IntValue fails this cast.
      this.styleBase = (IntValue)e;
   }

   @Override
   public final Tile createCopy() {
      // The copy has no data until setData is called, and draw reads styleBase once the graphics
      // are ready.
      Layout copy = this.scene.copy();
      StyleScreen screen = new StyleScreen();
      screen.bindScene(copy);
      return screen;
   }

   @Override
   public final void drawAt(Canvas2 c, int x, int y) {
   }

   public final void bindScene(Layout s) {
      this.scene = s;
      this.scene.page = 58;
      this.styleLayer = (Button2)s.findById(47);
      // styleModel keeps the image found at bind time, while onShow replaces styleLayer.image with
      // a new board.
      this.styleModel = this.styleLayer.image;
      this.scene.measure();
      this.sceneWidth = this.scene.width;
      this.sceneHeight = this.scene.height;
   }

   @Override
   public final void onHide() {
      this.dirty = false;
   }

   @Override
   public final void onShow() {
      // Clearing loaded makes the next ready draw set the frame again. The style file is loaded on
      // every show, not only the first.
      this.loaded = false;
      TextString fileName = new TextString("tmstyle_0.pak");
      Music mg = new Music(); mg.load(fileName);
      this.styleLayer.image = Board.create(mg);
   }

   @Override
   public final void handleEvent(Event e) {
      View2.queueEvent(this, e);
   }

   @Override
   public final void onPress(View2 v, Event e) {
      Scene.onPress(this, v, e);
   }

   @Override
   public final void onRelease(View2 v, Event e) {
      Scene.onRelease(this, v, e);
   }
}
