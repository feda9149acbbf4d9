/*
 * Guide overlay that leads the player through a building menu, driven by a mode state machine
 * advanced in tick. A new mode is queued in pendingMode and applied at the start of the next tick,
 * which also resets delay. Mode 0 centres the village view on building 3010, and later modes wait
 * for its pop menu, menu entry 20, the hunting form and then the info popups. render highlights
 * each mode's target rect, and tick consumes input except presses inside that rect.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class ChooseNpcTask extends View2
{
	public GameState2 session;
	public int delay;
	public Listener owner;
	/**
	 * Set by a press while a target is shown and cleared when the cursor leaves it, so only a
	 * press begun on the highlight passes through.
	 */
	public boolean wasActive;
	
	@Override
	public final Rect getTargetAt(int index)
	{
		return null;
	}
	
	public ChooseNpcTask()
	{
		this.enabled = true;
		this.session = GameState2.getInstance();
		this.pendingMode = 0;
	}
	
	private Rect findNpcTarget()
	{
		Rect area = null;
		// There is no target while a mode change is queued, this view is paused, the farm layer is
		// busy or the dialog layer is blocked.
		if(this.pendingMode < 0 && !this.paused && !this.session.farmLayer.isBusy() && !View2.isBlocked(this.session.dialogLayer))
		{
			switch (this.mode)
			{
			case 1:
			{
				Building building = this.session.buildingState.findBuilding(3010);
				if(building != null)
				{
					area = Scene.findChildRect(this.session.dialogLayer, this.session.farmWorldViewName, building.buildingId);
				}
				break;
			}
			case 2:
				area = Scene.findChildRect(this.session.farmLayer, this.session.popMenuName, 20);
				break;
			default:
				break;
			}
		}
		return area;
	}
	
	@Override
	public final View2 findChild(TextString name, boolean recursive)
	{
		return null;
	}
	
	@Override
	public final void cancel()
	{
		if(this.owner != null)
		{
			this.owner.onCancel(null);
		}
	}
	
	@Override
	public final void render(Canvas2 canvas)
	{
		Rect area = this.findNpcTarget();
		if(area != null)
		{
			int color = Canvas2.packColor(this.alpha, this.parentAlpha);
			this.session.missionState.drawCentered(canvas, area.x, area.y, area.width, area.height, color);
		}
	}
	
	@Override
	public final void onEvent(Event event)
	{
		View2.queueEvent(this, event);
	}
	
	@Override
	public final void tick()
	{
		View2.update(this);
		// A pendingMode of -1 means nothing is queued. Entering mode 0 without a building 3010
		// removes this guide at once.
		if(this.pendingMode >= 0)
		{
			this.mode = this.pendingMode;
			this.pendingMode = -1;
			this.delay = 0;
			switch (this.mode)
			{
			case 0:
			{
				Building building = this.session.buildingState.findBuilding(3010);
				if(building != null)
				{
					TextString farmViewA = this.session.farmWorldViewName;
					VillageScene v = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmViewA, true);
					if(v != null)
					{
						v.focusOn(building.x, building.y);
					}
				}
				else
				{
					this.parent.removeChild(this, null);
				}
				break;
			}
			default:
				break;
			}
		}
		switch (this.mode)
		{
		case 0:
		{
			// Waits more than two ticks after entering mode 0, so the earliest move is on the
			// fourth tick. While the farm layer still has children it resets session caches once
			// at delay 30, and it queues mode 1 only when that layer is empty.
			if(this.delay > 2)
			{
				if(this.session.farmLayer.children.size() > 0)
				{
					if(this.delay == 30)
					{
						this.session.resetCaches();
					}
				}
				else
				{
					this.pendingMode = 1;
				}
			}
			break;
		}
		case 3:
		{
			TextString huntingPetA = this.session.huntingPetInfoBoxName;
			View2 huntingPetPopup = this.session.farmLayer.findChild(huntingPetA, true);
			// The hunting pet info box leads to mode 4; otherwise the plain info box leads to mode
			// 6.
			if(huntingPetPopup != null)
			{
				this.pendingMode = 4;
			}
			else
			{
				View2 infoPopup = this.session.farmLayer.findChild(this.session.infoBoxName, true);
				if(infoPopup != null)
				{
					this.pendingMode = 6;
				}
			}
			break;
		}
		case 4:
		{
			TextString huntingPetA = this.session.huntingPetInfoBoxName;
			View2 huntingPetPopup = this.session.farmLayer.findChild(huntingPetA, true);
			// Leaves mode 4 for mode 6 once the hunting pet box has closed.
			if(huntingPetPopup == null)
			{
				this.pendingMode = 6;
			}
			break;
		}
		case 1:
		{
			// Once the pop menu is open, the building under its centre decides the next mode: type
			// count 3010 moves on to the menu step, and anything else, or no building, returns to
			// mode 0.
			View2 menu = this.session.farmLayer.findChild(this.session.popMenuName, true);
			if(menu != null)
			{
				TextString farmWorldSceneA = this.session.farmWorldViewName;
				VillageScene farmWorldScene = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmWorldSceneA, true);
				int cx = menu.x + menu.width / 2;
				int cy = menu.y + menu.height / 2;
				Building target = farmWorldScene.getBuildingDataAt(cx, cy);
				if(target == null)
				{
					this.pendingMode = 0;
				}
				else if(target.type.count == 3010)
				{
					this.pendingMode = 2;
				}
				else
				{
					this.pendingMode = 0;
				}
			}
			break;
		}
		case 2:
		{
			TextString huntingFormB = this.session.huntingFormName;
			View2 huntingForm = this.session.farmLayer.findChild(huntingFormB, true);
			// The hunting form opening advances to mode 3. A menu opened over a different building
			// sends the guide back to mode 0.
			if(huntingForm != null)
			{
				this.pendingMode = 3;
			}
			else
			{
				View2 menu = this.session.farmLayer.findChild(this.session.popMenuName, true);
				if(menu != null)
				{
					TextString farmWorldSceneB = this.session.farmWorldViewName;
					VillageScene farmWorldScene = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmWorldSceneB, true);
					if(farmWorldScene != null)
					{
						int cx = menu.x + menu.width / 2;
						int cy = menu.y + menu.height / 2;
						Building target = farmWorldScene.getBuildingDataAt(cx, cy);
						if(target != null)
						{
							if(target.type.count != 3010)
							{
								this.pendingMode = 0;
							}
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
		this.delay++;
		Rect area = this.findNpcTarget();
		if(area != null)
		{
			if(InputState.isPressed(134217728))
			{
				this.wasActive = true;
			}
			if(this.wasActive)
			{
				int mx = InputState.getCurX();
				int my = InputState.getCurY();
				if(Rect.contains(area.x, area.y, area.width, area.height, mx, my))
				{
					if(!InputState.isDragged())
					{
						// Returning here leaves this press or release for the views below; every
						// other path ends in deactivate, which swallows the input.
						if(InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))
						{
							return;
						}
					}
				}
				else
				{
					this.wasActive = false;
				}
			}
		}
		InputState.deactivate();
	}
	
	@Override
	public final boolean isDone()
	{
		return View2.isBlocked(this);
	}
}
