/*
 * Click listener for the roster scene, where the mode given to setup picks what onClick does. Mode
 * 0 shows the grid for the selected tab, 1 and 2 handle taps on main-grid and reserve-grid slots,
 * 5 drops both grids and rebuilds, and 9 adds an empty slot. A tap on a pet slot opens a contract
 * dialog with the tab's pets, the tapped pet and a row count, but only if CardScreen.checkPending
 * allows it. Tapping the add-slot tile passes a mode 9 task to PetPurchase.buy.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.scodescreen.CardScreen;
import brinetec.contract.ContractScreen;
import brinetec.contract.ContractState;
import brinetec.petshop.PetPurchase;
import brinetec.util.ObjectList;
import brinetec.view.Listener;

public final class SlotTask
   extends Listener {
  /**
   * Starts as nullElement cast to TileScene, and every mode dereferences it, so setup must run
   * before the first click.
   */
  public TileScene owner;
  public int mode;

  public SlotTask() {
    this.owner = (TileScene) SlotTask.nullElement;

  }

  @Override
  public final void onClick(Element data) {
    switch (mode) {
      case 0:
        owner.ensureLayer();
        break;
      case 9:
        // The add-slot tile sits last in the main grid, so inserting at size - 1 places the new
        // empty slot just before it; with 6 entries it goes in at index 5.
        int rp_index = owner.primaryHolder.source.size() - 1;
        Slot dummyDeploy = new Slot();
        dummyDeploy.pet = null;
        dummyDeploy.kind = 1;
        owner.primaryHolder.source.insert(rp_index, dummyDeploy);
        break;
      case 1:
        // click
        Slot s1 = (Slot) data;
        // Empty slots (kind 1) fall through with no action.
        switch (s1.kind) {
          case 0:
            if (!CardScreen.checkPending()) {
              return;
            }
            ObjectList deployPets1 = owner.collectSelected();
            int r1 = owner.getRowCount();

            ContractScreen rd = (ContractScreen) owner.app.dialogLayer.createScene(21, 1, false);

            ContractState st = new ContractState();
            st.set(deployPets1, s1.pet, r1);
            rd.attach(st);
            break;
          case 2:
            SlotTask st1 = new SlotTask();
            st1.setup(owner, 9);
            PetPurchase addSlot = new PetPurchase();
            addSlot.buy(1, null, st1, null);
            break;
        }
        break;
      case 2:
        if (!CardScreen.checkPending()) {
          return;
        }
        s1 = (Slot) data;
        SlotTask st1 = new SlotTask();
        st1.setup(owner, 5);

        ObjectList deployPets1 = owner.collectSelected();
        int rc = owner.getRowCount();

        ContractScreen rd = (ContractScreen) owner.app.dialogLayer.createScene(21, 1, false);

        ContractState st = new ContractState();
        st.set(deployPets1, s1.pet, rc);
        rd.attach(st);
        break;
      case 5:
        // Drop both grids so they are rebuilt from the current pet lists.
        owner.primaryHolder = null;
        owner.secondaryHolder = null;
        // ensureLayer finds primaryHolder null for the main tab and builds it anew from the
        // current active pets and slot count.
        owner.ensureLayer();
        break;
    }
    return;
  }

  /**
   * Binds the scene and the mode; both are read on every click.
   */
  public final void setup(TileScene task, int i) {
    this.owner = task;

    this.mode = i;
  }

}
