/*
 * Shows one pet's card inside the radar's detail panel. The constructor builds layout 136 on a
 * freshly pushed tile layer, showPet fills the layout's elements from a Pet, and paint places the
 * layout at the view's screen position and reveals the pet sprite once its image has loaded.
 * showPet must run before paint, because paint reads the character button that showPet sets.
 * dispose pops the tile layer that the constructor pushed, so the push and the pop stay paired.
 */
package brinetec.radar2;

import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class MapPanel extends View2 {
   public Button2 character;
   public GameState2 core;
   public boolean animating;
   public Container display;
   public Layout layer;

   public MapPanel() {
      this.core = (GameState2)nullElement;
      this.animating = true;
      this.core = GameState2.getInstance();
      this.core.tileLayer.pushLayer();
      this.display = this.core.createContainer();
      this.display.load(136, -1);
      this.layer = this.display.getLayout(136);
      this.layer.page = 14;
      this.layer.build();
   }

   @Override
   public final Rect getRect(int id) {
      return null;
   }

   @Override
   public final View2 findView(TextString name, boolean deep) {
      return null;
   }

   @Override
   public final void dispose() {
      this.display.release();
      this.core.tileLayer.popLayer();
   }

   public final void showPet(Pet pet) {
      Item item = pet.item;
      // Element 35 holds the pet image. It starts hidden so that paint can reveal it only after
      // the image has loaded.
      this.character = (Button2)this.layer.getElement(35);
      this.character.image = this.core.tileLayer.getDesc(item.key, null);
      this.character.visible = false;
      CardSprite nameCard = (CardSprite)this.layer.getElement(42);
      TextString color = ColorTheme.qualityColor(item.tier);
      nameCard.text = this.core.buildingNameTable.getName(item.id, color);
      ((Header)this.layer.getElement(44)).setDigits(TextString.ofInt(pet.getLevel()), '0');
      // The three headers show zero-based digits. A tier-3 item shows 2, stage 1 shows 0, and type
      // id 105 shows 4 after 101 is subtracted.
      int elementIndex = item.template.stage;
      int typeId = item.id;
      ((Header)this.layer.getElement(33)).setDigits(TextString.ofInt(item.tier - 1), '0');
      ((Header)this.layer.getElement(37)).setDigits(TextString.ofInt(elementIndex - 1), '0');
      ((Header)this.layer.getElement(36)).setDigits(TextString.ofInt(typeId - 101), '0');
      Button2 stars = (Button2)this.layer.getElement(43);
      // Star levels start at 1, so a 5-star pet plays animation 4.
      int starIndex = pet.getStarLevel() - 1;
      stars.image.playAnimation(starIndex);
   }

   @Override
   public final void paint(Canvas2 canvas) {
      this.layer.x = (short)getScreenX(this);
      this.layer.y = (short)getScreenY(this);
      this.layer.width = (short)this.width;
      this.layer.height = (short)this.height;
      this.layer.alpha = Canvas2.mixAlpha(this.parentAlpha, this.alpha);
      // start the pet animation once its image has finished loading
      if (this.animating && !this.character.visible && this.character.image.image.isLoaded()) {
         // Centres the sprite vertically in element 35's box before making it visible. While
         // animating is false, which RadarScene sets after a catch, this block never runs and the
         // sprite stays hidden.
         Rect rect = this.layer.getElementRect(35);
         GameState2.centerCameraY(this.character, rect, 3);
         this.character.visible = true;
      }

      this.layer.paint(canvas);
   }

   @Override
   public final void postEvent(Event event) {
      queueEvent(this, event);
   }

   @Override
   public final void update() {
   }

   @Override
   public final boolean isDone() {
      return isDoneDefault(this);
   }
}
