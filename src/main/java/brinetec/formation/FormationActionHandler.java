/*
 * Reacts to taps and drops on the formation screen, with one handler object per action kind: bind
 * stores the owning FormationScreen and a mode, and onAction branches on that mode. Modes 1 and 4
 * open detail dialogs for a formation pet or a bench pet. Each dialog carries a new handler in
 * mode 2 or 5, so its action removes or adds that pet. Modes 3 and 6 handle a drag released over
 * the grid or the bench. Every branch edits the screen's slots and benchSlots lists directly, and
 * the views show the change only after syncItems.
 */
package brinetec.formation;

import brinetec.companion.Pet;
import brinetec.ui.dialog.TouchEvent;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Label;

public final class FormationActionHandler extends brinetec.view.Listener {
  /**
   * Holds the screen whose lists every branch edits; bind must run before onAction, since the
   * branches dereference it without a check.
   */
  public FormationScreen formation = (FormationScreen) brinetec.formation.FormationActionHandler.nullElement;
  /**
   * Selects the branch in onAction; values other than 1 to 6 make onAction return without doing
   * anything.
   */
  public int mode;

  public final void bind(FormationScreen formation, int mode) {
    this.formation = formation;
    this.mode = mode;
  }

  @Override
  public final void onAction(brinetec.base.Element widget) {
    // Assigned only in modes 3 and 6, which are also the only branches that leave the switch by
    // break, so the shared sync after the switch always has a screen.
    FormationScreen screen;
    switch (mode) {
      default:
        return;
      case 2: {
        // Remove the pet from the formation and put it back on the bench
        Pet pet = (Pet) widget;
        FormationScreen owner = this.formation;
        // A formation must keep at least one pet, so removing the last one shows a popup and
        // leaves both lists untouched.
        if (owner.countFilled() <= 1) {
          new CardPopup().showVariant(brinetec.config.TextTable.get(989268), 6, 1, null);
          return;
        }
        int slotIndex = owner.slots.indexOf(pet);
        // The slot is nulled rather than removed so slots keeps its fixed length and the other
        // pets keep their grid positions.
        owner.slots.set(slotIndex, null);
        // The removed pet goes to the front of the bench.
        owner.benchSlots.insert(0, pet);
        owner.grid.syncItems();
        owner.list.syncItems();
        return;
      }
      case 5: {
        // Put a bench pet into the formation, replacing a pet of the same group if there is one
        Pet pet = (Pet) widget;
        FormationScreen owner = this.formation;
        // Pets whose item level exceeds the player's level are refused before any list changes.
        if (owner.game.playerData.getLevel() < pet.item.level) {
          TextString message = brinetec.config.TextTable.get(989269);
          new CardPopup().showVariant(message, 6, 1, null);
          return;
        }
        int slotCount = owner.slots.size();
        int sameGroupIndex;
        // Scans from the last slot down for a pet with the same item id; if none matches, the loop
        // ends with sameGroupIndex at -1.
        for (sameGroupIndex = slotCount - 1; sameGroupIndex >= 0; sameGroupIndex--) {
          Pet slotPet = (Pet) owner.slots.get(sameGroupIndex);
          if (slotPet != null && slotPet.item.id == pet.item.id) {
            break;
          }
        }
        if (sameGroupIndex < 0) {
          // First slot that is empty and not locked
          int emptyIndex = 0;
          // The empty loop body just advances; grid children line up with slots by index, so the
          // child at emptyIndex is that slot's tile. With slots 0 and 1 filled and slot 2 locked,
          // the search stops at 3.
          for (; emptyIndex < slotCount && (owner.slots.get(emptyIndex) != null || ((FieldScene) owner.grid.children.get(emptyIndex)).isLocked()); emptyIndex++) {}
          // No free unlocked slot: a popup is shown and nothing changes.
          if (emptyIndex >= slotCount) {
            TextString message = brinetec.config.TextTable.get(989267);
            new CardPopup().showVariant(message, 6, 1, null);
            return;
          }
          owner.slots.set(emptyIndex, pet);
          // Moving the pet out of the bench shrinks the bench by one.
          owner.benchSlots.remove(pet);
        } else {
          Pet replaced = (Pet) owner.slots.get(sameGroupIndex);
          owner.slots.set(sameGroupIndex, pet);
          // The displaced pet takes the new pet's place in the bench, so the bench length stays
          // the same and the two pets simply trade positions.
          int benchIndex = owner.benchSlots.indexOf(pet);
          owner.benchSlots.set(benchIndex, replaced);
        }
        owner.grid.syncItems();
        owner.list.syncItems();
        return;
      }
      case 3: {
        // A formation slot was dropped on the bench or on another slot
        TouchEvent event = (TouchEvent) widget;
        screen = this.formation;
        // Null when the release point is not over a bench entry, in which case the drop is tried
        // against the grid below.
        SiteScene benchView = (SiteScene) screen.list.itemAt(event.touchX, event.touchY);
        if (benchView != null) {
          FieldScene source = (FieldScene) event.entry;
          // The dragged formation pet is ignored because it leaves the formation in this exchange;
          // only another pet of the incoming pet's group blocks the move.
          if (screen.conflictsWith(benchView.target, source.target)) {
            TextString message = brinetec.config.TextTable.get(989270);
            new CardPopup().showVariant(message, 6, 1, null);
            return;
          }
          if (screen.game.playerData.getLevel() < benchView.target.item.level) {
            TextString message = brinetec.config.TextTable.get(989269);
            new CardPopup().showVariant(message, 6, 1, null);
            return;
          }
          // Swap: the bench pet takes the dragged tile's slot and the dragged pet takes the bench
          // entry's place.
          screen.slots.set(screen.grid.children.indexOf(source), benchView.target);
          screen.benchSlots.set(screen.list.children.indexOf(benchView), source.target);
          // Leaves the switch so both views are resynced below.
          break;
        }
        FieldScene target = (FieldScene) screen.grid.itemAt(event.touchX, event.touchY);
        // Locked slots cannot receive a drop; a release over nothing or over a locked tile does
        // nothing.
        if (target != null && !target.isLocked()) {
          FieldScene source = (FieldScene) event.entry;
          // Swapping works for an empty target too, moving the pet into the empty slot and leaving
          // its old slot null; only the grid is resynced because the bench is unchanged.
          screen.slots.swap(screen.grid.children.indexOf(source), screen.grid.children.indexOf(target));
          screen.grid.syncItems();
        }
        return;
      }
      case 1: {
        // Show the details of a pet in the formation, with a remove action
        Pet pet = (Pet) widget;
        FormationScreen owner = this.formation;
        // A tap on an empty slot passes null and opens nothing.
        if (pet != null) {
          // The dialog's action is wired to a handler in mode 2, so confirming inside it removes
          // this pet from the formation.
          FormationActionHandler removeHandler = new FormationActionHandler();
          removeHandler.bind(owner, 2);
          ReturnScene dialog = new ReturnScene();
          dialog.target = pet;
          dialog.dialog = removeHandler;
          dialog.task = null;
          // Layout 38 is loaded into the dialog's cache, set to page 19 and sized to the whole
          // dialog.
          dialog.cache.addLayout(38, -1);
          dialog.layout = dialog.cache.getLayout(38);
          dialog.layout.page = 19;
          dialog.layout.width = (short) dialog.width;
          dialog.layout.height = (short) dialog.height;
          Label levelLabel = (Label) dialog.layout.getWidget(1);
          TextString levelText = levelLabel.text;
          TextString requiredLevel = TextString.valueOf(pet.item.level);
          // The level label's placeholder is replaced by the pet's item level, so an item of level
          // 12 shows 12 there.
          levelLabel.text = levelText.replace(dialog.game.placeholder, requiredLevel);
          Rect tileArea = dialog.layout.getBounds(33);
          FieldScene tile = new FieldScene();
          tile.setup();
          tile.setData(pet);
          brinetec.view.Scene.addChild(dialog, tile, null);
          // The pet tile and the stats view are placed into rectangles read from the layout, so
          // their positions follow the layout data.
          brinetec.view.View2.setBounds(tile, tileArea.x, tileArea.y, tileArea.width, tileArea.height);
          Rect statsArea = dialog.layout.getBounds(43);
          brinetec.petview.PetStatsView stats = new brinetec.petview.PetStatsView();
          stats.setPet(pet);
          brinetec.view.Scene.addChild(dialog, stats, null);
          brinetec.view.View2.setBounds(stats, statsArea.x, statsArea.y, statsArea.width, statsArea.height);
          Label infoLabel = (Label) dialog.layout.getWidget(42);
          infoLabel.text = dialog.game.texts.get(pet.item.type);
          infoLabel.text = dialog.game.texts.get(pet.item.template.stage);
          brinetec.transition.Transition transition = new brinetec.transition.Transition();
          brinetec.transition.Transition.setup(transition, dialog, false, 6, 0, 255);
          // Shows the dialog over its full area using the prepared transition.
          brinetec.view.View2.show(dialog, transition, 0, 0, dialog.width, dialog.height);
        }
        return;
      }
      case 6: {
        // A bench pet was dropped on a formation slot
        TouchEvent event = (TouchEvent) widget;
        screen = this.formation;
        FieldScene target = (FieldScene) screen.grid.itemAt(event.touchX, event.touchY);
        // As in mode 3, only unlocked tiles accept a drop.
        if (target != null && !target.isLocked()) {
          SiteScene source = (SiteScene) event.entry;
          // The pet already in the target slot is ignored because it will leave, so replacing a
          // pet of the same group is allowed.
          if (screen.conflictsWith(source.target, target.target)) {
            TextString message = brinetec.config.TextTable.get(989270);
            new CardPopup().showVariant(message, 6, 1, null);
            return;
          }
          if (screen.game.playerData.getLevel() < source.target.item.level) {
            TextString message = brinetec.config.TextTable.get(989269);
            new CardPopup().showVariant(message, 6, 1, null);
            return;
          }
          screen.slots.set(screen.grid.children.indexOf(target), source.target);
          // If the slot held a pet, that pet takes the dragged pet's bench position, keeping the
          // bench length.
          if (target.target != null) {
            screen.benchSlots.set(screen.list.children.indexOf(source), target.target);
            break;
          }
          // When the slot was empty, the bench entry is removed and the bench shrinks by one.
          screen.benchSlots.removeAt(screen.list.children.indexOf(source));
          break;
        }
        // Released outside any unlocked slot: nothing changes.
        return;
      }
      case 4: {
        // Show the details of a bench pet, with an add action
        Pet pet = (Pet) widget;
        FormationScreen owner = this.formation;
        // The dialog's action uses a handler in mode 5, so confirming adds this pet under the same
        // group and free-slot rules.
        FormationActionHandler addHandler = new FormationActionHandler();
        addHandler.bind(owner, 5);
        RaidScene dialog = new RaidScene();
        dialog.target = pet;
        dialog.dialog = addHandler;
        dialog.task = null;
        dialog.cache.addLayout(38, -1);
        dialog.layout = dialog.cache.getLayout(38);
        // Same layout as the formation pet dialog but page 18, with its own widget ids for the
        // labels and areas.
        dialog.layout.page = 18;
        dialog.layout.width = (short) dialog.width;
        dialog.layout.height = (short) dialog.height;
        Label levelLabel = (Label) dialog.layout.getWidget(16);
        TextString levelText = levelLabel.text;
        TextString requiredLevel = TextString.valueOf(pet.item.level);
        levelLabel.text = levelText.replace(dialog.game.placeholder, requiredLevel);
        Rect tileArea = dialog.layout.getBounds(22);
        SiteScene tile = new SiteScene();
        tile.setup();
        tile.setData(pet);
        brinetec.view.Scene.addChild(dialog, tile, null);
        brinetec.view.View2.setBounds(tile, tileArea.x, tileArea.y, tileArea.width, tileArea.height);
        Rect statsArea = dialog.layout.getBounds(40);
        brinetec.petview.PetStatsView stats = new brinetec.petview.PetStatsView();
        stats.setPet(pet);
        brinetec.view.Scene.addChild(dialog, stats, null);
        brinetec.view.View2.setBounds(stats, statsArea.x, statsArea.y, statsArea.width, statsArea.height);
        Label infoLabel = (Label) dialog.layout.getWidget(39);
        infoLabel.text = dialog.game.texts.get(pet.item.type);
        infoLabel.text = dialog.game.texts.get(pet.item.template.stage);
        brinetec.transition.Transition transition = new brinetec.transition.Transition();
        brinetec.transition.Transition.setup(transition, dialog, false, 6, 0, 255);
        brinetec.view.View2.show(dialog, transition, 0, 0, dialog.width, dialog.height);
        return;
      }
    }
    // Reached only through the break in modes 3 and 6.
    screen.grid.syncItems();
    screen.list.syncItems();
  }
}
