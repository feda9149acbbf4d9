/*
 * A list tile that previews a grid, showing the GridSize's preview frame from tmgrid.pak and a
 * "width/height" label. bindScene must run first, setData supplies the GridSize, and onShow loads
 * the graphics and writes the label. draw picks the frame once the graphics are ready. update runs
 * onShow again whenever the entry's width or height changes.
 */
package brinetec.editor2;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MapScreen extends Tile {
   public Container uiLayer;
   public Layout scene;
   public GridSize info;
   public Board mapModel = null;
   /**
    * Set by draw once the frame has been applied. While it is true, onShow keeps the current board
    * instead of loading the file again.
    */
   public boolean loaded;
   /**
    * The dimensions written by the last onShow, which update compares against info to notice
    * edits.
    */
   public int lastWidth;
   public int lastHeight;
   public Button2 mapLayer;

   @Override
   public final void dispose() {
      if (this.uiLayer != null) {
         this.uiLayer.release();
      }

      Scene.dispose(this);
   }

   @Override
   public final void update() {
      this.scene.pollPressed();
      // For example, if info changes from 10 by 10 to 12 by 10, lastWidth is still 10, so onShow
      // runs and the label becomes 12/10.
      if (this.lastWidth != this.info.width) {
         this.dirty = false;
         this.onShow();
      } else if (this.lastHeight != this.info.height) {
         this.dirty = false;
         this.onShow();
      }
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
      // Select the preview frame once the grid graphics are available.
      if (!this.loaded && this.mapLayer.image.resource.isReady()) {
         this.loaded = true;
         // loaded is never cleared in this class, so the frame is set only on the first draw after
         // the graphics are ready.
         int frame = this.info.frame;
         this.mapLayer.image.setFrame(frame);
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
      return this.info;
   }

   @Override
   public final void setData(Element e) {
      // Any Element other than GridSize fails this cast.
      this.info = (GridSize)e;
   }

   @Override
   public final Tile createCopy() {
      // The copy gets a copied layout but no data, so setData must supply its GridSize before
      // update or onShow.
      Layout copy = this.scene.copy();
      MapScreen screen = new MapScreen();
      screen.bindScene(copy);
      return screen;
   }

   @Override
   public final void drawAt(Canvas2 c, int x, int y) {
   }

   public final void bindScene(Layout s) {
      this.scene = s;
      this.scene.page = 58;
      // Element 47 must be a Button2. mapModel keeps the image found here, while onShow may
      // replace mapLayer.image with a new board.
      this.mapLayer = (Button2)s.findById(47);
      this.mapModel = this.mapLayer.image;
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
      this.lastWidth = this.info.width;
      this.lastHeight = this.info.height;
      if (!this.loaded) {
         TextString fileName = new TextString("tmgrid.pak");
         Music mg = new Music(); mg.load(fileName);
         this.mapLayer.image = Board.create(mg);
      }

      Label l = (Label)this.scene.findById(54);
      // For example, width 12 and height 8 give "12/8".
      l.text = TextString.ofInt(this.info.width).appendString("/").appendInt(this.info.height);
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
