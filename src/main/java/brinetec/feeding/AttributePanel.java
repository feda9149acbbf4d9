/*
 * Shows a pet's detailed attributes on page 1 of layout 144. fillAttributes loads and builds that
 * layout, turns the pet into a HeroUnit through toInfo, and writes each value into a label found
 * by widget id. The lifecycle overrides hand their work to the static helpers in Scene and View2.
 * The constructor creates only the container, so layer stays unset until fillAttributes runs, and
 * paint needs it.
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

/**
 * A panel scene whose widgets are filled once by fillAttributes and then redrawn every frame by
 * paint.
 */
public final class AttributePanel extends Scene {
   /**
    * Container made in the constructor; each fillAttributes call reloads layout 144 into it and
    * creates a new layer from it.
    */
   public Container scene;
   /**
    * Null until fillAttributes runs; paint, and so every frame, reads it.
    */
   public Layout layer;

   @Override
   public final boolean isActive() {
      return View2.activeState(this);
   }

   @Override
   public final void update() {
      // Children are told to exit before this panel finishes its own exit.
      Scene.exitChildren(this);
      Scene.finishExit(this);
   }

   @Override
   public final void leave(View2 newUI, Event ev) {
      Scene.removeChild(this, newUI, ev);
   }

   @Override
   public final void paint(Canvas2 g) {
      // The layer is repositioned on every paint so that it follows the panel. The short casts
      // wrap any value outside the short range.
      this.layer.x = (short)View2.screenX(this);
      this.layer.y = (short)View2.screenY(this);
      this.layer.width = (short)this.width;
      this.layer.height = (short)this.height;
      // The panel's alpha is combined with its parent's alpha, so fading the parent also fades
      // this layer.
      this.layer.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
      this.layer.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final View2 render(TextString key, boolean async) {
      return Scene.lookupChild(this, key, async);
   }

   @Override
   public final void enter(View2 newUI, Event ev) {
      Scene.addChild(this, newUI, ev);
   }

   @Override
   public final void attach(Event ev) {
      View2.dispatchDefault(this, ev);
   }

   public AttributePanel() {
      this.scene = app.createContainer();
   }

   @Override
   public final void refresh() {
      this.scene.update();
      Scene.refreshChildren(this);
   }

   @Override
   public final Rect pageAt(int rect) {
      // Returns null whatever index is asked for.
      return null;
   }

   public final void fillAttributes(Pet p) {
      // The page is set after createLayout and before build. StatsPanel shows page 0 of the same
      // layout 144.
      this.scene.load(144, -1);
      this.layer = this.scene.createLayout(144);
      this.layer.page = 1;
      this.layer.build();
      // Every combat value, and the template stage, is read from this one HeroUnit. p.item is read
      // directly for the name and the image frames.
      HeroUnit heroInfo = p.toInfo();
      ((Label)this.layer.widget(38)).text = app.buildingNameTable.get(p.item.id);
      ((Label)this.layer.widget(17)).text = TextString.ofInt(p.getLevel());
      // Each number is formatted with TextString.ofInt before it is stored as label text.
      int value = heroInfo.getPhysAtk();
      ((Label)this.layer.widget(10)).text = TextString.ofInt(value);
      value = heroInfo.getSkillAtk();
      ((Label)this.layer.widget(13)).text = TextString.ofInt(value);
      value = heroInfo.getMagicAtk();
      ((Label)this.layer.widget(12)).text = TextString.ofInt(value);
      value = heroInfo.getCritRate();
      ((Label)this.layer.widget(11)).text = TextString.ofInt(value);
      value = heroInfo.getAccuracy();
      ((Label)this.layer.widget(26)).text = TextString.ofInt(value);
      value = heroInfo.getArmorPierce();
      ((Label)this.layer.widget(16)).text = TextString.ofInt(value);
      value = heroInfo.getKillRate();
      ((Label)this.layer.widget(18)).text = TextString.ofInt(value);
      // The template stage is an index into buildingNameTable.getName. The variable is reused at
      // once for the PetLookup value.
      int petStage = heroInfo.getTemplate().stage;
      ((Label)this.layer.widget(51)).text = app.buildingNameTable.getName(petStage);
      // getPetStat derives an int from the pet, and getPetName turns that int into the text for
      // label 52.
      petStage = PetLookup.getPetStat(p);
      ((Label)this.layer.widget(52)).text = PetLookup.getPetName(petStage);
      value = heroInfo.getPower();
      ((Label)this.layer.widget(46)).text = TextString.ofInt(value);
      // Defences and rates fill widgets 45 down to 40, in the order physical, skill and magic
      // defence, toughness, dodge, block.
      value = heroInfo.getPhysDef();
      ((Label)this.layer.widget(45)).text = TextString.ofInt(value);
      value = heroInfo.getSkillDef();
      ((Label)this.layer.widget(44)).text = TextString.ofInt(value);
      value = heroInfo.getMagicDef();
      ((Label)this.layer.widget(43)).text = TextString.ofInt(value);
      value = heroInfo.getToughness();
      ((Label)this.layer.widget(42)).text = TextString.ofInt(value);
      value = heroInfo.getDodgeRate();
      ((Label)this.layer.widget(41)).text = TextString.ofInt(value);
      // After block rate, two buttons select image frames: the item code minus 101 and the
      // template stage minus 1. A code of 101 and a stage of 1 therefore both select frame 0.
      value = heroInfo.getBlockRate();
      ((Label)this.layer.widget(40)).text = TextString.ofInt(value);
      ((Button2)this.layer.widget(57)).image.select(p.item.code - 101);
      ((Button2)this.layer.widget(58)).image.select(p.item.template.stage - 1);
   }
}
