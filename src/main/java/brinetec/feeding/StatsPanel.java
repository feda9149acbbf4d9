/*
 * Shows a short stat summary for one pet on page 0 of layout 144. fillStats stores the pet, loads
 * and builds the layout, reads combat values from the pet's HeroUnit, and writes them as label
 * text. It also colours the level label by comparing the level with a configured limit and picks
 * two button image frames. As in the other panels, the constructor creates only the container, so
 * fillStats must run before paint.
 */
package brinetec.feeding;

import brinetec.battle7.HeroUnit;
import brinetec.companion.Pet;
import brinetec.companion.PetLookup;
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

public final class StatsPanel extends Scene {
   public Container scene;
   public Layout layer;
   /**
    * Set by fillStats and read throughout it in place of the parameter.
    */
   public Pet unit;

   @Override
   public final void refresh() {
      // The container is updated first, then the children are refreshed.
      this.scene.update();
      Scene.refreshChildren(this);
   }

   @Override
   public final void paint(Canvas2 g) {
      this.layer.x = (short)View2.screenX(this);
      this.layer.y = (short)View2.screenY(this);
      this.layer.width = (short)this.width;
      this.layer.height = (short)this.height;
      // The alpha is blended with the parent's alpha so that parent fades carry through.
      this.layer.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
      this.layer.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final void update() {
      Scene.exitChildren(this);
      Scene.finishExit(this);
   }

   @Override
   public final void attach(Event ev) {
      View2.dispatchDefault(this, ev);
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
   public final void leave(View2 newUI, Event ev) {
      Scene.removeChild(this, newUI, ev);
   }

   @Override
   public final View2 render(TextString key, boolean async) {
      return Scene.lookupChild(this, key, async);
   }

   @Override
   public final void enter(View2 newUI, Event ev) {
      Scene.addChild(this, newUI, ev);
   }

   public StatsPanel() {
      this.scene = app.createContainer();
   }

   public final void fillStats(Pet p) {
      this.unit = p;
      this.scene.load(144, -1);
      this.layer = this.scene.createLayout(144);
      // Page 0 here; AttributePanel uses page 1 of the same layout.
      this.layer.page = 0;
      this.layer.build();
      // Converted once, and all combat values come from this HeroUnit.
      HeroUnit heroInfo = this.unit.toInfo();
      int value = heroInfo.getPower();
      ((Label)this.layer.widget(37)).text = TextString.ofInt(value);
      Label hpLabel = (Label)this.layer.widget(54);
      // The label gets the item's level, which is also the value tested against the cap below.
      hpLabel.text = TextString.ofInt(this.unit.item.level);
      // values above the cap are shown in red
      int gradeCap = app.config.limits.valueAt(6);
      if(this.unit.item.level <= gradeCap) {
         hpLabel.color = -1;
      } else {
         hpLabel.color = -65536;
      }

      // The template stage serves as the index for the name shown in label 53.
      int petStage = heroInfo.getTemplate().stage;
      ((Label)this.layer.widget(53)).text = app.buildingNameTable.getName(petStage);
      value = heroInfo.getAccuracy();
      ((Label)this.layer.widget(35)).text = TextString.ofInt(value);
      value = heroInfo.getDodgeRate();
      ((Label)this.layer.widget(34)).text = TextString.ofInt(value);
      // value is reused to hold the PetLookup result, which getPetName turns into text.
      value = PetLookup.getPetStat(this.unit);
      ((Label)this.layer.widget(32)).text = PetLookup.getPetName(value);
      // After crit rate come the item name and two image frames. The frames are the item code
      // minus 101 and the template stage minus 1, so code 101 selects frame 0.
      value = heroInfo.getCritRate();
      ((Label)this.layer.widget(33)).text = TextString.ofInt(value);
      ((Label)this.layer.widget(48)).text = app.buildingNameTable.get(this.unit.item.id);
      ((Button2)this.layer.widget(56)).image.select(this.unit.item.code - 101);
      ((Button2)this.layer.widget(55)).image.select(this.unit.item.template.stage - 1);
   }
}
