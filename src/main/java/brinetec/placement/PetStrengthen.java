/*
 * The strengthen panel inside a PetTeam page: it draws the selected pet's experience bar, previews
 * the level the fodder in the parent's petList would reach, hosts the grid of fodder slots, and
 * sends the strengthen request. Its parent must be a PetTeam, and PetTeam.bindSlot must fill view,
 * bounds, label, header, stats, bar and area before draw or createBattle runs. Each draw
 * recomputes bar widths from PetTeam.buildCosts and buildPacket. update handles the strengthen
 * action by asking for confirmation when the fodder is rare, otherwise calling requestUpgrade, and
 * it also steps the pulse that fades the preview bars.
 */
package brinetec.placement;

import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.contract.ContractScreen;
import brinetec.companion.Pet;
import brinetec.companion.PetTitleLookup;
import brinetec.registry.ObjectRegistry;
import brinetec.petapi.PetRequests;
import brinetec.requests.ServerRequests;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.PageGridView;

public final class PetStrengthen extends Scene {
    public Layout view;
    public Pet pet;
    public Rect bounds;
    public Header label;
    public ListItem header;
    public ListItem stats;
    public ListItem bar;
    public Rect area;
    /**
     * When true, update counts pulse down toward 0; when false, it counts up toward 10. It flips
     * at each end.
     */
    public boolean rising;
    /**
     * Ranges 0 to 10 and drives the alpha of the preview bars.
     */
    public int pulse;
    public PageGridView battle;
    /**
     * When positive at dispose, a feedPet request carrying this count is sent and the count is
     * reset to 0.
     */
    public int count;
    /**
     * Set by requestUpgrade when the previewed level is above the pet's current level; it is sent
     * as the level-up flag.
     */
    public boolean needsRefresh;
    public Scene fallback = (Scene) PetStrengthen.nullElement;
    public Container scene;

    public PetStrengthen() {
        name = game.petStrengthenLeftViewName;
        scene = game.createContainer();
    }

    @Override
    public final Rect getSlotRect(int index) {
        return view.getRect(index);
    }

    @Override
    public final View2 findView(TextString tag, boolean recursive) {
        return Scene.findView(this, tag, recursive);
    }

    @Override
    public final void dispose() {
        // The pending feed count is sent before the container is cleared, so it is not lost when
        // the panel closes.
        if (count > 0) {
            PetRequests requests = game.mapNodes.petRequests;
            ServerRequests.feedPet(null, pet, false, count);
            count = 0;
        }
        scene.clear();
        Scene.dispose(this);
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        view.x = (short) View2.getX(this);
        view.y = (short) View2.getY(this);
        view.alpha = Canvas2.packColor(alpha, parentAlpha);
        int petExp = pet.getExp();
        int upExp = pet.getUpLevelExp();
        Rect localRect = bounds;
        int expWidth = 0;
        // With a zero level-up requirement the mapping is skipped and the experience bar stays at
        // width 0.
        if (upExp > 0) {
            expWidth = MathUtil.map(petExp, 0, 10, upExp, localRect.width);
        }
        if (stats != null) {
            stats.setValues(view.width, view.height, localRect.x, localRect.y, expWidth, localRect.height);
        }
        PetTeam b2 = (PetTeam) parent;
        // The gain preview appears only while at least one fodder slot is filled.
        if (b2.countPets() > 0) {
            int curLevel = pet.getLevel();
            // buildPacket returns two values: index 0 is the experience left over at the reached
            // level, and index 1 is that level.
            IntList list = b2.buildPacket(b2.buildCosts(null));
            int cur1 = list.get(0);
            int nextLevel = list.get(1);
            int nextExp = game.petTable.roster.getStatsAt(nextLevel).getThirdStat();
            int gainWidth;
            // gainWidth scales the leftover experience against the requirement of the reached
            // level, and it is 0 when that requirement is 0.
            if (nextExp > 0) {
                gainWidth = MathUtil.map(cur1, 0, 10, nextExp, localRect.width);
            } else {
                gainWidth = 0;
            }
            // With no level change, the header overlays the gain on the current bar. With a
            // level-up, the header fills the full width and the bar shows the leftover progress
            // into the new level; for example, level 5 reaching 6 draws a full header plus a
            // partial bar.
            if (nextLevel <= curLevel) {
                header.visible = true;
                bar.visible = false;
                header.setValues(view.width, view.height, localRect.x, localRect.y, gainWidth, localRect.height);
            } else {
                header.visible = true;
                header.setValues(view.width, view.height, localRect.x, localRect.y, localRect.width, localRect.height);
                bar.visible = true;
                bar.setValues(view.width, view.height, localRect.x, localRect.y, gainWidth, localRect.height);
            }
        } else {
            Scene.findView(game.dialogLayer, game.petSubScreenName, true);
            // Without fodder, both preview bars are hidden.
            bar.visible = false;
            header.visible = false;
        }
        if (bar.visible) {
            // Both visible bars take the same pulse-derived alpha, so they fade in step.
            int alpha = MathUtil.map(pulse, 0, 0, 10, 255);
            bar.color = Canvas2.applyAlpha(bar.color, alpha);
        }
        if (header.visible) {
            int alpha = MathUtil.map(pulse, 0, 0, 10, 255);
            header.color = Canvas2.applyAlpha(header.color, alpha);
        }
        // For experience 30 of 100, the label reads "30:=:100".
        TextString petExpStr = TextString.ofInt(petExp).appendString(":=:").appendInt(upExp);
        label.setText(petExpStr, '0');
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

    @Override
    public final void update() {
        Scene.start(this);
        switch (view.getType()) {
            // The case that plays a sound and starts the strengthen flow; nothing happens when
            // every slot is empty.
            case 24: {
                game.sound.playEffect(0);
                PetTeam b1 = (PetTeam) parent;
                PetTeam b2 = (PetTeam) parent;
                int sz = b2.petList.size();
                int petCount = 0;
                for (int i = 0; i < sz; ++i) {
                    petCount = (Pet) b2.petList.get(i) != null ? petCount + 1 : petCount;
                }
                if (petCount > 0) {
                    int listSize = b1.petList.size();
                    TextString szVal = null;
                    for (int i = 0; i < listSize; ++i) {
                        Pet o = (Pet) b1.petList.get(i);
                        // feeding a rare or high-star pet asks for confirmation
                        if (o != null && (o.item.tier > 2 || o.getStarLevel() >= 3)) {
                            // Any matching fodder sets the same message, so later matches do not
                            // change it.
                            szVal = PetTitleLookup.lookupName(1340939);
                        }
                    }
                    if (szVal != null) {
                        TextString title = PetTitleLookup.lookupName(1340950);
                        PetEventHandler hnd = new PetEventHandler();
                        // Mode 2 makes the dialog's handler call requestUpgrade on this panel.
                        hnd.setOwner(this, 2);
                        new DialogWindow().show(title, szVal, 6, hnd, null);
                    } else {
                        requestUpgrade();
                    }
                }
                break;
            }
            default:
                break;
        }
        // For example, at pulse 10 with rising false, the value becomes 11, is clamped back to 10
        // and flips to rising; it then counts down to 0 and flips again.
        if (rising) {
            --pulse;
            if (pulse < 0) {
                pulse = 0;
                rising = false;
            }
        } else {
            ++pulse;
            if (pulse > 10) {
                pulse = 10;
                rising = true;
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

    public final void requestUpgrade() {
        PetTeam c1 = (PetTeam) parent;
        // Reset on every call, so the flag reflects only the current fodder.
        needsRefresh = false;
        IntList list = c1.buildPacket(c1.buildCosts(null));
        list.get(0);
        if (list.get(1) > pet.getLevel()) {
            needsRefresh = true;
        }
        PetTeam c2 = (PetTeam) parent;
        TextString petIds = new TextString();
        int sz = c2.petList.size();
        for (int i = 0; i < sz; ++i) {
            Pet food = (Pet) c2.petList.get(i);
            if (food != null) {
                // Builds a comma-separated id list: the first id is appended without a comma,
                // giving "12,15" for ids 12 and 15.
                petIds = (!GameState2.isEmpty(petIds) ? petIds.appendString(",") : petIds).appendValue(food.petId);
            }
        }
        PetTeam c3 = (PetTeam) parent;
        TextString petKeys = new TextString();
        int sz2 = c3.petList.size();
        for (int i = 0; i < sz2; ++i) {
            Pet food = (Pet) c3.petList.get(i);
            if (food != null) {
                // Builds the same shape of list from the fodder item keys, in slot order.
                petKeys = (!GameState2.isEmpty(petKeys) ? petKeys.appendString(",") : petKeys).appendText(food.item.key);
            }
        }
        PetSync proc = new PetSync();
        // PetSync receives this panel as its avatar so the response can reach it.
        proc.avatar = this;
        PetRequests requests = game.mapNodes.petRequests;
        Pet petRef = pet;
        boolean levelUp = needsRefresh;
        GameState2 state = GameState2.getInstance();
        TextString manorXmlStr = new TextString("manorcp");
        TextString pet2Module = new TextString("pet2");
        TextString upgradeStr = new TextString("strengthen");
        DataNode node = new DataNode();
        TextString key2 = new TextString();
        // The request carries the strengthened pet's id, the fodder pet ids and the fodder item
        // keys, each stored under its own key.
        key2.setValue("mypId");
        node.put(key2, petRef.petId);
        key2.setValue("mypIds");
        node.put(key2, petIds);
        key2.setValue("pIds");
        node.put(key2, petKeys);
        // For a habitat pet that will level up, its building and the workers at the building's
        // position are added as a one-element "buildings" array.
        if (petRef.isHabitat() && levelUp) {
            Building building = state.buildingState.findById(petRef.battleId);
            if (building != null) {
                ObjectRegistry registry = state.buildingState.findWorkersAt(building, building.x, building.y);
                BuildingManager buildingState2 = state.buildingState;
                DataNode buildingNode = BuildingManager.buildRequest(building.buildingId, registry);
                DataArray buildingList = new DataArray();
                buildingList.add(buildingNode);
                key2.setValue("buildings");
                node.put(key2, buildingList);
            } else {
                // When the building cannot be found, an error is reported and the request is still
                // sent without the buildings entry.
                new TextString("\u6709\u95ee\u9898\uff1a\u602a\u517d\u627e\u4e0d\u5230\u5b83\u6240\u5728\u7684\u5de2\u7a74\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e");
                ErrorReporter.report();
            }
        }
        GameState gameState = GameState.getInstance();
        // Sends the request to the manorcp / pet2 / strengthen endpoint with code 1086; PetSync
        // handles the reply.
        state.mapNodes.sendRequest(gameState.serverHost, manorXmlStr, pet2Module, upgradeStr, 1086, node, true, true, true, proc);
    }

    public final void createBattle() {
        if (battle != null) {
            // An existing grid is marked dirty before a new one is created and added.
            battle.dirty = true;
        }
        ObjectList dataList = new ObjectList();
        // Prototype tile bound into the grid with its own container and layout; it carries the
        // panel's current pet.
        ManorScene duplicate = new ManorScene();
        duplicate.scene = duplicate.game.createContainer();
        duplicate.scene.setSize(30, -1);
        duplicate.setup(duplicate.scene.getLayout(30));
        duplicate.pet = pet;
        PetEventHandler handler = new PetEventHandler();
        handler.setOwner(this, 1);
        ObjectList slotRects = new ObjectList();
        // Builds six 50×50 slot rects, one left and one right per row. For area x 10, width 200
        // and height 180, left x is 10, right x is 160, and y is 0, 60 and 120, measured from the
        // top of the grid.
        for (int row = 0; row < 3; ++row) {
            Rect leftSlot = new Rect();
            leftSlot.x = area.x;
            leftSlot.y = area.height / 3 * row;
            leftSlot.width = 50;
            leftSlot.height = leftSlot.width;
            slotRects.add(leftSlot);
            Rect rightSlot = new Rect();
            rightSlot.x = area.x + area.width - 50;
            rightSlot.y = area.height / 3 * row;
            rightSlot.width = 50;
            rightSlot.height = rightSlot.width;
            slotRects.add(rightSlot);
        }
        battle = new PageGridView();
        // The grid is bound to an empty list; refreshPets fills its page source right after.
        PageGridView.bind(battle, dataList, duplicate, handler, slotRects);
        Scene.addView(this, battle, null);
        View2.setBounds(battle, area.x, area.y, area.width, area.height);
        refreshPets();
    }

    public final void refreshPets() {
        PetTeam b1 = (PetTeam) parent;
        ObjectList items = new ObjectList();
        int sz = b1.petList.size();
        for (int i = 0; i < sz; ++i) {
            // Empty slots also get a candidate with a null item, so the page source always has one
            // entry per slot and indexes line up with petList.
            PlacementCandidate candidate = new PlacementCandidate();
            candidate.item = (Pet) b1.petList.get(i);
            items.add(candidate);
        }
        battle.pageSource.clear();
        battle.pageSource.addAll(items);
        PetTeam team = (PetTeam) parent;
        int curLevel = pet.getLevel();
        IntList list2 = team.buildPacket(team.buildCosts(null));
        list2.get(0);
        int nextLevel = list2.get(1);
        ((ContractScreen) Scene.findView(game.dialogLayer, game.petSubScreenName, true)).overlayHeight = nextLevel - curLevel;
    }
}
