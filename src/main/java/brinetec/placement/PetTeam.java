/*
 * One page of the pet strengthen screen inside a ContractScreen: it holds the source pet and a
 * six-slot petList of fodder, and computes how much experience the fodder yields. bindSlot builds
 * the page layout and creates two child panels, a PetStrengthen sliding in from the left and a
 * PlacementScreen sliding in from the right. buildCosts sums pathCost over the fodder, and
 * buildPacket turns that sum into leftover experience and a reached level, which PetStrengthen
 * uses for its preview and request. setSource clears the team and rebinds both panels, and update
 * fades the page out and removes it once the parent's active mode switches to another view.
 */
package brinetec.placement;

import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.companion.PetRoster;
import brinetec.companion.PetStats;
import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.LongCounter;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;

public final class PetTeam extends ContractPanel {
    public Layout view;
    public PlacementScreen memberPanel = (PlacementScreen) PetTeam.nullElement;
    public PetStrengthen battlePanel = (PetStrengthen) PetTeam.nullElement;
    /**
     * Fixed at six entries; empty slots hold null instead of being removed, so slot indexes stay
     * stable.
     */
    public ObjectList petList = null;
    public Container scene;

    public PetTeam() {
        name = game.petStrengthenPageName;
        scene = game.createContainer();
        petList = new ObjectList();
        petList.setSize(6);
    }

    // experience that feeding the given pet adds to the source pet
    private int pathCost(Pet source, Pet target) {
        int level = target.getLevel();
        // The base value is the roster's third stat at the fodder's level.
        int thirdStat = game.petTable.roster.getStatsAt(level).getThirdStat();
        LongCounter counter = new LongCounter();
        counter.setValue(thirdStat);
        // Same type and same key gives base × primaryRate / 100 + base. Same type with a different
        // key gives just base. A different type gives the larger of base and base × primaryRate /
        // 100. With base 100 and a rate of 150, these are 250, 100 and 150, and each result is
        // then multiplied by secondaryRate. Keys are compared by reference.
        if (target.item.type == source.item.type) {
            if (target.item.key == source.item.key) {
                counter.multiply(game.petRuleConfig.primaryRate);
                counter.divide(100);
                counter.add(thirdStat);
            }
        } else {
            counter.multiply(game.petRuleConfig.primaryRate);
            counter.divide(100);
            LongCounter counter2 = new LongCounter();
            counter2.setValue(thirdStat);
            counter.assign(LongCounter.max(counter2, counter));
        }
        counter.multiply(game.petRuleConfig.secondaryRate);
        return counter.intValue();
    }

    // returns the experience left over and the level reached after adding the given experience
    public final IntList buildPacket(LongCounter counter) {
        // Starts from the source pet's level and adds its current experience to the given amount.
        int petLevel = source.getLevel();
        IntList list = new IntList();
        int petExp = source.getExp();
        LongCounter required = new LongCounter();
        required.assign(counter);
        required.add(petExp);
        boolean fullReached = false;
        // Moves up one level at a time while the roster has stats for that level and the remaining
        // experience covers its requirement. For example, level 3 with exp 20 plus 100 and
        // thresholds 50 then 80: 120 becomes 70 at level 4, and 70 is below 80, giving [70, 4].
        while (true) {
            PetStats stats = game.petTable.roster.getStatsAt(petLevel);
            if (stats == null) {
                fullReached = true;
                break;
            }
            int thirdStat = stats.getThirdStat();
            if (!required.isAtLeast(thirdStat)) {
                break;
            }
            petLevel++;
            required.subtract(thirdStat);
        }
        // Past the end of the roster, the result is the last entry's requirement and a level one
        // greater than the roster size.
        if (fullReached) {
            PetRoster roster = game.petTable.roster;
            int idx = roster.petListItems.size() - 1;
            PetStats lastStats = (PetStats) roster.petListItems.get(idx);
            int listSize = game.petTable.roster.petListItems.size() + 1;
            list.add(lastStats.getThirdStat());
            list.add(listSize);
        } else {
            list.add(required.intValue());
            list.add(petLevel);
        }
        return list;
    }

    @Override
    public final Rect getSlotRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString tag, boolean recursive) {
        return Scene.findView(this, tag, recursive);
    }

    @Override
    public final void dispose() {
        scene.clear();
        Scene.dispose(this);
    }

    @Override
    public final void setSource(Pet pet) {
        // Clearing first empties the old fodder; clearTeam uses both panels without a null check,
        // so bindSlot must have run before this.
        clearTeam();
        this.source = pet;
        if (battlePanel != null) {
            PetStrengthen strengthen = battlePanel;
            strengthen.pet = pet;
            strengthen.createBattle();
        }
        if (this.memberPanel != null) {
            PlacementScreen placement = this.memberPanel;
            placement.selectedItem = pet;
            placement.rebuildBuildingTasks();
            placement.rebuildPetTasks();
        }
    }

    @Override
    public final void bindSlot(ContractScreen parent, Pet pet) {
        this.source = pet;
        scene.setSize(30, -1);
        view = scene.getLayout(30);
        // The page uses layout page 0 and fills the panel's own size.
        view.page = 0;
        view.setBounds(0, 0, width, height);
        Scene.addView(parent, this, null);
        ready = true;

        Rect strengthenRect = view.getRect(5);
        battlePanel = new PetStrengthen();
        PetStrengthen strengthen = battlePanel;
        strengthen.pet = pet;
        strengthen.scene.setSize(30, -1);
        strengthen.view = strengthen.scene.getLayout(30);
        strengthen.view.page = 3;
        strengthen.view.layout();
        // Centres the panel view inside rect 5: x 100 and width 300 with a 200-wide view give x
        // 150.
        strengthenRect.x += (strengthenRect.width - strengthen.view.width) / 2;
        strengthenRect.y += (strengthenRect.height - strengthen.view.height) / 2;
        strengthenRect.width = strengthen.view.width;
        strengthenRect.height = strengthen.view.height;
        Clip trans = new Clip();
        // The clip starts at x equal to minus the width, fully off the left edge, and ends at the
        // centred rect.
        Clip.setup(trans, strengthen, false, 6, 0 - strengthenRect.width, strengthenRect.y, strengthenRect.width, strengthenRect.height, strengthenRect.x, strengthenRect.y, strengthenRect.width, strengthenRect.height);
        Scene.addView(this, strengthen, trans);
        // These children and rects must be assigned before createBattle, which reads area, and
        // before draw, which uses every one of them.
        strengthen.bounds = strengthen.view.getRect(23);
        strengthen.label = (Header) strengthen.view.getChild(25);
        strengthen.header = (ListItem) strengthen.view.getChild(7);
        strengthen.stats = (ListItem) strengthen.view.getChild(23);
        strengthen.bar = (ListItem) strengthen.view.getChild(8);
        strengthen.area = strengthen.view.getRect(9);
        strengthen.createBattle();

        Rect placementRect = view.getRect(3);
        this.memberPanel = new PlacementScreen();
        PlacementScreen placement = this.memberPanel;
        placement.selectedItem = pet;
        placement.context.setSize(30, -1);
        placement.primaryView = placement.context.getLayout(30);
        placement.primaryView.page = 4;
        placement.primaryView.layout();
        // The secondary view is a copy of the laid-out primary view switched to page 5.
        placement.secondaryView = placement.primaryView.copy();
        placement.secondaryView.page = 5;
        placement.infoPanel = (Label) placement.primaryView.getChild(2);
        placement.textLabel = (Header) placement.primaryView.getChild(34);
        placement.hitBox = placement.primaryView.getRect(1);
        Rect listRect = placement.primaryView.getRect(6);
        PlacementAction listener = new PlacementAction();
        listener.configure(placement, 0);
        ObjectList options = new ObjectList();
        options.add(PetNameLookup.lookupName(1340936));
        // The second option appears only when the pet table reports a positive reserve count.
        if (placement.game.petTable.petList.getReserveCount() > 0) {
            options.add(PetNameLookup.lookupName(1340905));
        }
        InputPanel holder = new InputPanel();
        holder.show(true);
        placement.stateData = new SnapScrollArea();
        SnapScrollArea.init(placement.stateData, true, options, holder, listener);
        placement.stateData.spacing = 1;
        placement.stateData.x = listRect.x;
        placement.stateData.y = listRect.y;
        placement.stateData.applyContentSize();
        // pendingCount takes the list width measured by applyContentSize, before the height is
        // fixed to the list rect.
        placement.pendingCount = placement.stateData.width;
        placement.stateData.height = listRect.height;
        placement.stateData.scrollOffset = 0;
        placement.stateData.selectedIndex = 0;
        Scene.addView(placement, placement.stateData, null);
        placementRect.x += (placementRect.width - placement.primaryView.width) / 2;
        placementRect.y += (placementRect.height - placement.primaryView.height) / 2;
        placementRect.width = placement.primaryView.width;
        placementRect.height = placement.primaryView.height;
        placement.secondaryView.setBounds(placementRect.x, placementRect.y, placementRect.width, placementRect.height);
        Clip trans2 = new Clip();
        // Slides in from the right: it starts at x = placement.width.
        Clip.setup(trans2, placement, false, 6, placement.width, placementRect.y, placementRect.width, placementRect.height, placementRect.x, placementRect.y, placementRect.width, placementRect.height);
        Scene.addView(this, placement, trans2);
        // Starts the placement panel only after it has been added to this page.
        placement.beginTask();
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        view.x = (short) View2.getX(this);
        view.y = (short) View2.getY(this);
        view.alpha = Canvas2.packColor(alpha, parentAlpha);
        view.draw(canvas2);
        Scene.drawChildren(this, canvas2);
    }

    @Override
    public final void dispatchEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addView(View2 view2, Event event) {
        Scene.addView(this, view2, event);
    }

    public final LongCounter buildCosts(Pet extra) {
        LongCounter counter = new LongCounter();
        counter.setValue(0);
        // extra lets a caller preview one more pet on top of the team; with null, only the filled
        // slots count.
        if (extra != null) {
            counter.add(pathCost(source, extra));
        }
        int sz = petList.size();
        for (int i = 0; i < sz; ++i) {
            Pet pet = (Pet) petList.get(i);
            if (pet != null) {
                counter.add(pathCost(source, pet));
            }
        }
        return counter;
    }

    @Override
    public final void update() {
        Scene.start(this);
        // When inactive and the parent has switched its active mode away, the page fades from 255
        // to 0 and removes itself; the return skips Scene.stop.
        if (!View2.isActive(this)) {
            ContractScreen parent = (ContractScreen) this.parent;
            if (parent != null && parent.activeMode != this) {
                Transition trans = new Transition();
                Transition.setup(trans, this, true, 6, 255, 0);
                parent.removeView(this, trans);
                return;
            }
        }
        Scene.stop(this);
    }

    @Override
    public final void removeView(View2 view2, Event event) {
        Scene.removeView(this, view2, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    public final void clearTeam() {
        int sz = petList.size();
        for (int i = 0; i < sz; ++i) {
            // Sets slots to null instead of shrinking the list, so it keeps its six entries.
            petList.set(i, null);
        }
        // Both panels are rebuilt so the grid and tasks reflect the empty team.
        battlePanel.refreshPets();
        memberPanel.rebuildBuildingTasks();
        memberPanel.rebuildPetTasks();
    }

    public final int countPets() {
        int sz = petList.size();
        int count = 0;
        for (int i = 0; i < sz; ++i) {
            // Counts only filled slots, so an all-empty team gives 0.
            count = (Pet) petList.get(i) != null ? count + 1 : count;
        }
        return count;
    }
}
