/*
 * Builds the village tab of a contract screen: a grid of artifacts no pet owns and a panel holding
 * the current pet's six slots, both loaded from layout container 32 and shown through clips.
 * bindSlot must run first, because it creates both panels, their list views and the four
 * VillageActionHandler instances that carry taps and drags between them. After that, setSource and
 * refreshPanels rebuild both lists from the shared artifact data. update closes the tab with a
 * transition once it is inactive and no longer the parent's active mode.
 */
package brinetec.village38;

import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.forge.Artifact;
import brinetec.companion.Pet;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.PageGridView;
import brinetec.ui.dialog.ScrollGridView;

public final class VillageScreen extends ContractPanel {
	public ArtifactGridPanel villagePanel = (ArtifactGridPanel) nullElement;
	public ArtifactSlotPanel slotPanel = (ArtifactSlotPanel) nullElement;
	public Container resources = app.createContainer();
	public Layout layout;
	public Artifact selectedArtifact;
	@Override
	public final Rect getChild(int id) {
		return null;
}

	@Override
	public final View2 findTarget(TextString name, boolean flag) {
			return Scene.findTarget(this, name, flag);
	}
	@Override
	public final void dispose() {
		resources.release();
		Scene.dispose(this);
	}
@Override
	public final void setSource(Pet source) {
		this.source = source;
		// The panels are created in bindSlot, so before then only the source field changes.
		if (this.villagePanel != null) this.villagePanel.setPet(source);
		if (this.slotPanel != null) this.slotPanel.setPet(source);
}
	@Override
	public final void bindSlot(ContractScreen parent, Pet source) {
		this.source = source;
		resources.load(32, -1);
		layout = resources.getLayout(32);
		layout.page = 0;
		layout.setBounds(0, 0, width, height);
		Scene.addChild(parent, this, null);
		this.initialized = true;
		// Ids 1 and 2 serve the unowned grid: tapping a cell and releasing a drag that started on
		// it.
		VillageActionHandler selectHandler = new VillageActionHandler();
		selectHandler.setup(this, 1);
		VillageActionHandler dropHandler = new VillageActionHandler();
		dropHandler.setup(this, 2);
		Rect gridArea = layout.getBounds(3);
		villagePanel = new ArtifactGridPanel();
		ArtifactGridPanel gridPanel = villagePanel;
		gridPanel.resources.load(32, -1);
		gridPanel.layout = gridPanel.resources.getLayout(32);
		gridPanel.layout.page = 6;
		gridPanel.layout.measure();
		// Centres the grid inside area 3 of the main layout. With an area 400 wide and a layout
		// 300 wide, x moves right by 50; an odd difference is halved with integer division.
		gridArea.x += (gridArea.width - gridPanel.layout.width) / 2;
		gridArea.y += (gridArea.height - gridPanel.layout.height) / 2;
		gridArea.width = gridPanel.layout.width;
		gridArea.height = gridPanel.layout.height;
		Clip gridClip = new Clip();
		Clip.init(gridClip, gridPanel, false, 6, gridPanel.width, gridArea.y, gridArea.width, gridArea.height, gridArea.x, gridArea.y, gridArea.width, gridArea.height);
		Scene.addChild(this, gridPanel, gridClip);
		// Bounds 41 of the grid page become the scroll view's rectangle, which is applied once
		// that view exists.
		gridPanel.bounds = gridPanel.layout.getBounds(41);
	UnitMarker marker = new UnitMarker();
	marker.frame = marker.app.createContainer();
	marker.frame.load(32, -1);
	marker.setStaticSprite(marker.frame.getLayout(32));
	((Label) gridPanel.layout.getWidget(54)).text = gridPanel.app.texts.get(900);
	gridPanel.grid = new ScrollGridView();
	// gridPanel.slots is passed to bind as the list, and refreshSlots later clears and refills
	// that same object.
	ScrollGridView.bind(gridPanel.grid, false, gridPanel.slots, marker, selectHandler);
	gridPanel.grid.releaseListener = dropHandler;
	gridPanel.grid.scrollOffset = 0;
	Scene.addChild(gridPanel, gridPanel.grid, null);
	View2.setBounds(gridPanel.grid, gridPanel.bounds.x, gridPanel.bounds.y, gridPanel.bounds.width, gridPanel.bounds.height);
	// setPet comes last because refreshSlots writes to label 54 and to the slots list, and both
	// must exist by this point.
	gridPanel.setPet(source);
		// Ids 3 and 4 serve the slot panel: tapping a slot and releasing a drag that started on
		// it.
		VillageActionHandler upgradeHandler = new VillageActionHandler();
		upgradeHandler.setup(this, 3);
		VillageActionHandler unequipHandler = new VillageActionHandler();
		unequipHandler.setup(this, 4);
		Rect slotArea = layout.getBounds(5);
		slotPanel = new ArtifactSlotPanel();
		ArtifactSlotPanel slotView = slotPanel;
		slotView.resources.load(32, -1);
		slotView.layout = slotView.resources.getLayout(32);
		slotView.layout.page = 5;
		slotView.layout.measure();
		slotArea.x += (slotArea.width - slotView.layout.width) / 2;
		slotArea.y += (slotArea.height - slotView.layout.height) / 2;
		slotArea.width = slotView.layout.width;
		slotArea.height = slotView.layout.height;
		Clip slotClip = new Clip();
		// The slot clip's first x is 0 minus the panel width, where the grid's clip uses the grid
		// panel's width.
		Clip.init(slotClip, slotView, false, 6, 0 - slotArea.width, slotArea.y, slotArea.width, slotArea.height, slotArea.x, slotArea.y, slotArea.width, slotArea.height);
		Scene.addChild(this, slotView, slotClip);
		slotView.bounds = slotView.layout.getBounds(1);
		// Six rectangles, from bounds 6 to 9 plus 18 and 19, go to the page view along with the
		// list; their count matches the six entries refreshSlots fills.
		slotView.extraSlots = new ObjectList();
		Rect extraBounds = slotView.layout.getBounds(6);
		slotView.extraSlots.add(extraBounds);
		Rect secondBounds = slotView.layout.getBounds(7);
		slotView.extraSlots.add(secondBounds);
		Rect thirdBounds = slotView.layout.getBounds(8);
		slotView.extraSlots.add(thirdBounds);
		Rect fourthBounds = slotView.layout.getBounds(9);
		slotView.extraSlots.add(fourthBounds);
		 extraBounds = slotView.layout.getBounds(18);
		slotView.extraSlots.add(extraBounds);
		extraBounds = slotView.layout.getBounds(19);
		slotView.extraSlots.add(extraBounds);
		UnitSprite sprite = new UnitSprite();
		sprite.frame = sprite.app.createContainer();
		sprite.frame.load(32, -1);
		sprite.setStaticSprite(sprite.frame.getLayout(32));
		slotView.artifactList = new PageGridView();
		PageGridView.bind(slotView.artifactList, slotView.slots, sprite, upgradeHandler, slotView.extraSlots);
		slotView.artifactList.releaseListener = unequipHandler;
		View2.setBounds(slotView.artifactList, slotView.bounds.x, slotView.bounds.y, slotView.bounds.width, slotView.bounds.height);
		Scene.addChild(slotView, slotView.artifactList, null);
		slotView.setPet(source);
}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void draw(Canvas2 canvas) {
		layout.x = (short) View2.getX(this);
		layout.y = (short) View2.getY(this);
		layout.alpha = Canvas2.blend(alpha, parentAlpha);
		layout.draw(canvas);
		Scene.draw(this, canvas);
	}

	@Override
	public final void enter(View2 target, Event event) {
		Scene.enter(this, target, event);
	}
	@Override
	public final void update() {
		Scene.preAction(this);
		// The tab closes only when it is inactive, has a parent and is not the parent's
		// activeMode. Closing skips postAction, which otherwise always follows preAction.
		if (!View2.isActive(this) && parent != null && ((ContractScreen) parent).activeMode != this) {
			Transition transition = new Transition();
			Transition.init(transition, this, true, 6, 255, 0);
			parent.closeChild(this, transition);
		} else {
			Scene.postAction(this);
		}

	}

	@Override
	public final void leave(View2 target, Event event) {
		Scene.leave(this, target, event);
	}
	@Override
	public final boolean isActive() {
		return View2.isActive(this);
	}
	/**
	 * The message handler calls this after server replies and removals. Each panel rebuilds from
	 * artifactsData, and the null checks cover a call made before bindSlot.
	 */
	public final void refreshPanels() {
		if (this.villagePanel != null) this.villagePanel.refreshSlots();
		if (this.slotPanel != null) this.slotPanel.refreshSlots();
}
}
