/*
 * Runs the pet placement panel inside a PetTeam. Tab 0 of stateData lists active pets and tab 1
 * lists reserve pets, each in its own ScrollGridView; beginTask builds a grid the first time its
 * tab is shown and swaps it in as activeTask. Both rebuild methods turn the game's pet lists into
 * PlacementCandidate entries, sort and filter them, and replace the grid's source in place. Each
 * frame draw writes the page counter and team size, and onUpdate handles the page buttons. draw
 * and onUpdate read activeTask, so beginTask has to run before the screen is shown.
 */
package brinetec.placement;

import brinetec.companion.Pet;
import brinetec.config.TextTable;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.util.InputState;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PlacementScreen extends Scene {
	public ScrollGridView petTask;
	public ScrollGridView buildingTask;
	public ScrollGridView activeTask;
	public int pendingCount;
	public Header textLabel;
	public Label infoPanel;
	public Layout secondaryView;
	public Layout primaryView;
	public Pet selectedItem;
	public SnapScrollArea stateData;
	public Rect hitBox;
	public Container context;

	private static void removeItemById(ObjectList list, int id) {
		// Scans from the end and removes only the last candidate with that pet id, then stops; an
		// id not found leaves the list unchanged.
		int i = list.size();
		do {
			i--;
			if (i < 0) {
				break;
			}
			if (((PlacementCandidate) list.get(i)).item.petId != id) {
				continue;
			}
			list.removeAt(i);
			break;
		} while (true);
	}

	private boolean setActiveTask(ScrollGridView task) {
		// Returns false only when the requested grid is already active; otherwise the old grid is
		// detached and true tells the caller to attach the new one.
		boolean changed = true;
		if (activeTask != null) {
			if (activeTask != task) {
				Scene.removeChild(this, activeTask, null);
				activeTask = null;
			} else {
				changed = false;
			}
		}
		return changed;
	}

	@Override
	public final Rect getBounds(int index) {
		return null;
	}

	@Override
	public final View2 findView(TextString key, boolean create) {
		return Scene.find(this, key, create);
	}

	@Override
	public final void onAttach() {
		// The container created in the constructor is released along with the scene.
		context.release();
		Scene.release(this);
	}

	@Override
	public final void draw(Canvas2 canvas) {
		{
			primaryView.x = (short) View2.screenX(this);
			primaryView.y = (short) View2.screenY(this);
			secondaryView.x = primaryView.x;
			secondaryView.y = primaryView.y;
			primaryView.size = Canvas2.combine(alpha, parentAlpha);
			secondaryView.size = primaryView.size;
		}
		{
			TextString str0 = new TextString("$0=$1");
			// The page number shown starts at 1, so pageIndex 0 is shown as 1; the second value is
			// the grid's row count.
			TextString str1 = TextString.valueOf(activeTask.pageIndex + 1);
			TextString str2 = str0.replace(game.placeholder0, str1);
			TextString str3 = TextString.valueOf(activeTask.rows);
			TextString str4 = str2.replace(game.placeholder1, str3);
			textLabel.setText(str4, '0');
		}
		{
			TextString str0 = TextTable.get(1340941);
			// The team size comes from the parent PetTeam, so the screen must sit inside one.
			TextString str1 = TextString.valueOf(((PetTeam) parent).countPets());
			TextString str2 = str0.replace(game.placeholder0, str1);
			infoPanel.text = str2;
		}
		{
			// The grid children draw between the two layouts, so the secondary layout appears
			// above the list.
			primaryView.draw(canvas);
			Scene.render(this, canvas);
			secondaryView.draw(canvas);
		}
	}

	@Override
	public final void onEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void onDispatch(View2 view, Event event) {
		Scene.addChild(this, view, event);
	}

	@Override
	public final void onUpdate() {
		// The grid takes its place before it updates: it divides its size by its cells'.
		if (activeTask != null) {
			View2.setBounds(activeTask, hitBox.x, hitBox.y, hitBox.width, hitBox.height);
		}
		Scene.updateChildren(this);
		switch (secondaryView.update()) {
		// Results 32 and 33 turn the page forwards and backwards; the input is consumed so the
		// same tap does not reach views below.
		case 32:
			game.sound.playEffect(0);
			activeTask.nextPage();
			InputState.consume();
			break;
		case 33:
			game.sound.playEffect(0);
			activeTask.previousPage();
			InputState.consume();
			break;
		default:
			break;
		}
		// Any other event pending in the secondary layout also consumes the input.
		if (secondaryView.events().size() > 0) {
			InputState.consume();
		}
		Scene.finishUpdate(this);
	}

	@Override
	public final void onDispatchEnd(View2 view, Event event) {
		Scene.removeChild(this, view, event);
	}

	@Override
	public final boolean isHit() {
		return View2.hitTest(this);
	}

	/**
	 * 重建宠物任务
	 */
	public final void rebuildPetTasks() {
		if (this.petTask != null) {

			ObjectList items;

			// Candidates come from the active pets list.
			items = game.petTable.petList.activePets.list;

			// 对宠物进行排序
			{
				int size = items.size();
				ObjectList list0 = new ObjectList();
				list0.setSize(size);
				for (int i = 0; i < size; i++) {
					PlacementCandidate psa = new PlacementCandidate();
					psa.item = (Pet) items.get(i);
					// Every candidate starts placeable; slot 0 is what PlacementAction checks
					// before a placement.
					psa.slot = 0;
					list0.set(i, psa);
				}

				ByIdComparator comparator = new ByIdComparator();
				comparator.comparator.setSortOptions(true, true, true, true, true);
				// The false argument here, against true in the reserve sort, is part of what
				// orders the two tabs differently.
				Sorter.sort(list0, comparator, false);

				// 相同类型的宠物排在一起
				size = list0.size();
				for (int i = 0; i < size; i++) {
					PlacementCandidate psa = (PlacementCandidate) list0.get(i);
					// 取得该类型所有其他宠物
					ObjectList list1 = new ObjectList();
					int end1 = size;
					// Pulls each later entry with the same item id out of the list and puts it
					// back right after i, keeping its order. The sorted ids A, B, A become A, A,
					// B. end1 shrinks as entries are removed, and the list size stays the same
					// once they are reinserted.
					for (int j = i + 1; j < end1; j++) {
						PlacementCandidate psa2 = (PlacementCandidate) list0
								.get(j);
						if (psa2.item.item.id == (psa.item.item.id)) {
							list1.add(psa2);
							list0.removeAt(j);
							j--;
							end1--;
						}
					}
					// 将同组其他项目插入
					int count = list1.size();
					if (count > 0) {
						list0.insertAll(i + 1, list1);
						// i skips past the entries just inserted so the loop goes on at the next
						// id.
						i += count;
					}
				}

				// 移除已选中的宠物
				if (this.selectedItem != null) {
					removeItemById(list0, this.selectedItem.petId);
				}

				// 移除正在使用中的宠物
				{
					// Runs backwards so that remove() does not shift entries not yet checked. A
					// pet counts as busy if it is in a formation, a habitat, a temporary status or
					// any pending task.
					for (int i = list0.size() - 1; i >= 0; i--) {
						PlacementCandidate psa0 = (PlacementCandidate) list0
								.get(i);
						boolean beingUsed;
						if (psa0.item.isFormation()) {
							beingUsed = true;
						} else if (psa0.item.isHabitat()) {
							beingUsed = true;
						} else if (psa0.item.isStatusTemp()) {
							beingUsed = true;
						} else {
							beingUsed = game.taskState.countFor(psa0.item.petId) > 0;
						}
						if (beingUsed) {
							list0.remove(psa0);
						} else {
							continue;
						}
					}
				}

				// 移除已在队伍中的宠物
				{
					// Pets already in a team slot are left out, which is how a placed pet vanishes
					// from the list after a rebuild.
					PetTeam team = (PetTeam) parent;
					for (int i = 0, count = team.petList.size(); i < count; i++) {
						Pet pet = (Pet) team.petList.get(i);
						if (pet != null) {
							removeItemById(list0, pet.petId);
						}
					}
				}

				// 重建列表内容
				{
					// 清理原有的
					petTask.source.clear();
					// 加入新的
					petTask.source.addAll(list0);
				}
			}
		}
	}

	/**
	 * 建筑任务重建
	 */
	public final void rebuildBuildingTasks() {
		if (this.buildingTask != null) {
			// The second tab lists reserve pets sorted by level, and only pets already in the team
			// are filtered out; there is no busy check.
			ObjectList sourceTemp = game.petTable.petList.reservePets.list;
			ObjectList list = new ObjectList();// 临时创建
			int count = sourceTemp.size();
			for (int i = 0; i < count; i++) {
				PlacementCandidate psa = new PlacementCandidate();
				psa.slot = 0;
				psa.item = (Pet) sourceTemp.get(i);
				list.add(psa);
			}

			Sorter.sort(list, new ByLevelComparator(), true);

			// 移除宠物
			{
				PetTeam team = (PetTeam) parent;
				for (int i = 0, count2 = team.petList.size(); i < count2; i++) {
					Pet pet = (Pet) team.petList.get(i);
					if (pet != null) {
						removeItemById(list, pet.petId);
					}
				}
			}

			buildingTask.source.clear();
			buildingTask.source.addAll(list);
		}
	}

	public final void beginTask() {
		switch (stateData.selectedIndex) {
		case 0:
			// Reselecting the tab that is already shown does nothing, so its list is not rebuilt.
			if (setActiveTask(petTask)) {
				// 第一次显示时，创建
				if (petTask == null) {
					// The grid is created with an empty list and one template tile;
					// rebuildPetTasks fills its source right after.
					ObjectList list = new ObjectList();
					PlacementAction action = new PlacementAction();
					action.configure(this, 1);
					PlacementEditor tile = new PlacementEditor();
					tile.display = tile.game.createContainer();
					tile.display.load(30, -1);
					tile.bindState(tile.display.getLayout(30));
					petTask = new ScrollGridView();
					petTask.bounce = false;
					// Taps on cells go to a mode 1 action, and each cell is a copy of the template
					// editor built from layout 30.
					ScrollGridView.bind(petTask, true, list, tile, action);
					petTask.paddingX = 0;
					petTask.columns = 2;
					petTask.scrollOffset = 0;
				}
				rebuildPetTasks();
				activeTask = petTask;
				Scene.addChild(this, activeTask, null);
			}
			break;

		case 1:
			if (setActiveTask(buildingTask)) {
				if (buildingTask == null) {
					// This first list is replaced straight away by rebuildBuildingTasks below,
					// which also removes pets already in the team.
					ObjectList sourceTemp = game.petTable.petList.reservePets.list;
					ObjectList list = new ObjectList();// 临时创建
					{
						int count = sourceTemp.size();
						for (int i = 0; i < count; i++) {
							PlacementCandidate psa = new PlacementCandidate();
							psa.slot = 0;
							psa.item = (Pet) sourceTemp.get(i);
							list.add(psa);
						}
					}
					{
						Sorter.sort(list, new ByLevelComparator(), true);
					}
					PlacementAction action = new PlacementAction();
					action.configure(this, 1);
					// The second tab uses ManorScreen tiles rather than PlacementEditor, which is
					// why PlacementAction reads a different widget for each tab.
					ManorScreen tile = new ManorScreen();
					tile.layout = tile.game.createContainer();
					tile.layout.load(30, -1);
					tile.bindLayout(tile.layout.getLayout(30));
					buildingTask = new ScrollGridView();
					buildingTask.bounce = false;
					ScrollGridView.bind(buildingTask, true, list, tile, action);
					buildingTask.scrollOffset = 0;
					buildingTask.paddingX = 0;
					buildingTask.columns = 2;
				}
				rebuildBuildingTasks();
				activeTask = buildingTask;
				Scene.addChild(this, activeTask, null);
			}
			break;

		default:
			break;
		}
	}

	public PlacementScreen() {
		// Every screen creates its own container, which onAttach releases.
		context = game.createContainer();
	}
}
