/*
 * A selectable tile that shows a Pet's crop sprite and text fields on page 5 of layout 101.
 * createScene or createCopy must bind the layout before drawing, and setData must supply the pet.
 * Each draw compares plotId with the pet's petId and reruns onShow when they differ; onShow
 * refills every field and requests a new board for the sprite. updateAnimation reveals the sprite
 * only once its frames have loaded and the panel is not frozen. drawExtra hides all headers for an
 * image-only render on the same nodes.
 */
package brinetec.village15;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Panel showing a pet's sprite, name and stats
 */
public final class PlotPanel extends Tile {
   public Container sceneRoot;
   public Layout scene;
   public Header nameText;
   public Header stageText;
   public Label iconNode;
   public Header progressText;
   public Header remainingText;
   public Header growthText;
   public Pet plot;
   /**
    * -1 means no pet shown yet; draw compares this value with the pet's petId to decide whether
    * onShow must refill the fields.
    */
   public int plotId = -1;
   public Button2 cropSprite;
   public boolean frozen;

   public PlotPanel() {
   }

   private void bindScene(Layout scene) {
      this.scene = scene;
      this.scene.page = 5;
      this.scene.relayout();
      this.nameText = (Header)this.scene.getChild(4);
      this.cropSprite = (Button2)this.scene.getChild(36);
      this.stageText = (Header)this.scene.getChild(37);
      this.stageText.maxLength = -1;
      this.iconNode = (Label)this.scene.getChild(5);
      this.progressText = (Header)this.scene.getChild(35);
      this.progressText.maxLength = -1;
      this.remainingText = (Header)this.scene.getChild(56);
      this.growthText = (Header)this.scene.getChild(57);
      this.width = this.scene.width;
      this.height = this.scene.height;
   }

   /**
    * Once shown, the sprite stays visible until frozen is set, and frozen always hides it. If not
    * yet shown, it is placed within rect 36 and shown on the first call in which the board's
    * frames have data; with no data it stays hidden.
    */
   private void updateAnimation() {
      if (!this.frozen) {
         if (this.cropSprite.visible) {
            return;
         }

         if (this.cropSprite.image.frames.hasData()) {
            Rect rect = this.scene.getRect(36);
            GameState2.centerCameraY(this.cropSprite, rect, 3);
            this.cropSprite.visible = true;
            return;
         }
      }

      this.cropSprite.visible = false;
   }

   @Override
public final Rect getBounds(int boundsType) {
      return null;
   }

   @Override
   public final View2 findChild(TextString name, boolean recursive) {
      return Scene.findChild(this, name, recursive);
   }

   @Override
public final void release() {
      if (this.sceneRoot != null) {
         this.sceneRoot.release();
      }

      Scene.release(this);
   }

   @Override
public final void setData(Element data) {
   this.plot = (Pet)data;
}

   @Override
   public final void draw(Canvas2 canvas) {
      this.scene.x = (short)View2.getX(this);
      this.scene.y = (short)View2.getY(this);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
      // Check if plot changed and refresh
      if (this.plot == null) {
         if (this.plotId != -1) {
            this.onShow();
         }
      } else {
         // A changed petId refills every field first; the level text is still rewritten every
         // frame, so level changes show without rerunning onShow.
         if (this.plotId != this.plot.petId) {
            this.onShow();
         }
         
         TextString levelText = TextString.ofInt(this.plot.getLevel());
         this.progressText.setText(levelText, '0');
      }

      // Enable header visibility
      this.nameText.visible = true;
      this.stageText.visible = true;
      this.progressText.visible = true;
      this.remainingText.visible = true;
      this.growthText.visible = true;
      
      if (this.plot != null) {
         this.updateAnimation();
      }

      // Hide animation on hover
      if (this.hovered) {
         this.cropSprite.visible = false;
      }

      this.scene.draw(canvas);
   }

   @Override
public final void drawExtra(Canvas2 canvas, int xPos, int yPos) {
      // Centres the layout on the given point, as in draw but without the headers.
      this.scene.x = (short)(xPos - this.width / 2);
      this.scene.y = (short)(yPos - this.height / 2);
      this.scene.width = (short)this.width;
      this.scene.height = (short)this.height;
      this.scene.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
      // Hide headers
      this.nameText.visible = false;
      this.stageText.visible = false;
      this.progressText.visible = false;
      this.remainingText.visible = false;
      this.growthText.visible = false;
      
      if (this.plot != null) {
         this.updateAnimation();
      }

      this.scene.draw(canvas);
   }

   @Override
   public final void addEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void addEventTo(View2 child, Event action) {
      Scene.addEventTo(this, child, action);
   }

   @Override
   public final void update() {
      // The action from the layout is read but not acted on here.
      this.scene.getAction();
   }

   @Override
   public final void removeEventFrom(View2 child, Event action) {
      Scene.removeEventFrom(this, child, action);
   }

   @Override
   public final boolean isVisible() {
      return View2.isVisible(this);
   }

   @Override
public final boolean isSelectable() {
      return true;
   }

   @Override
public final Element getData() {
   return this.plot;
}

   @Override
public final Tile createCopy() {
      // The copy binds its own copied layout but gets no sceneRoot, so releasing it goes only
      // through Scene.release.
      Layout scene = this.scene.createCopy();
      PlotPanel panel = new PlotPanel();
      panel.bindScene(scene);
      return panel;
   }

   @Override
public final void onHide() {
   }

   @Override
   public final void onShow() {
      // The pet must be set before this runs. petId is stored first so the next draw does not call
      // onShow again, and the sprite is hidden until updateAnimation sees the new board's frames.
      this.plotId = this.plot.petId;
      TextString nameText = TextString.ofInt(this.plot.item.id);
      this.nameText.setText(nameText, '0');
      this.cropSprite.visible = false;
      this.cropSprite.image = game.tileLayer.createBoard(this.plot.item.id, null);
      int starLevel = this.plot.getStarLevel();
      TextString stageName = game.buildingNameTable.getName(starLevel);
      this.stageText.setText(stageName, '0');
      this.iconNode.text = game.textTable.getTextByIndex(this.plot.item.id);
      TextString levelText = TextString.ofInt(this.plot.getLevel());
      this.progressText.setText(levelText, '0');
      // Shows the template stage minus one and the item code minus 101; e.g. a code of 105 shows
      // 4.
      TextString remainingText = TextString.ofInt(this.plot.item.template.stage - 1);
      this.remainingText.setText(remainingText, '0');
      TextString growthText = TextString.ofInt(this.plot.item.code - 101);
      this.growthText.setText(growthText, '0');
   }

   public final void createScene() {
      // The container is kept in sceneRoot so release can free it, and layout 101 from the loaded
      // scene is then bound.
      this.sceneRoot = game.createContainer();
      this.sceneRoot.loadScene(101, -1);
      Layout scene = this.sceneRoot.getLayout(101);
      this.bindScene(scene);
   }
}
