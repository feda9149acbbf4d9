/*
 * Guide overlay for a multi-screen flow around building 3009, run as a mode state machine in tick.
 * A mode queued in pendingMode takes effect at the start of the next tick and resets tickCount.
 * Modes advance as the pop menu, gem sub-screen, gem info form and pet gem page open or close, and
 * choice lets a flow skip ahead. findStepTarget gives the rect to highlight for the current mode,
 * render draws it or an animated drag hint, and tick lets input through only on that rect.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.village10.GemScreen;
import brinetec.gemfusion.BuildScene;
import brinetec.gemfusion.BuildSlot;
import brinetec.island.VillageScene;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MultiStepQuestTask extends View2
{
	public GameState2 session;
	public int tickCount;
	public Listener owner;
	/**
	 * Set by SelectOptionTask. Values 1 and 2 make modes 3 and 5 skip ahead; other values follow
	 * the gem board.
	 */
	public int choice;
	public boolean wasActive;
	/**
	 * Length of the drag hint animation in ticks; the marker returns to slot B after stepLimit + 1
	 * ticks.
	 */
	public int stepLimit;
	/**
	 * Centres of slot A and slot B, refreshed on every findStepTarget call in mode 11 and read by
	 * render.
	 */
	public Point2 secondTarget;
	public Point2 firstTarget;
	
	@Override
	public final Rect getTargetAt(int index)
	{
		return null;
	}
	
	public MultiStepQuestTask()
	{
		this.enabled = true;
		this.session = GameState2.getInstance();
		this.pendingMode = 0;
		this.stepLimit = 30;
	}
	
	private Rect findStepTarget()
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
				Building building = this.session.buildingState.findBuilding(3009);
				if(building != null)
				{
					area = Scene.findChildRect(this.session.dialogLayer, this.session.farmWorldViewName, building.buildingId);
				}
				break;
			}
			case 2:
				area = Scene.findChildRect(this.session.farmLayer, this.session.popMenuName, 18);
				break;
			case 3:
				area = Scene.findChildRect(this.session.dialogLayer, this.session.findGemSubScreenName, 200);
				break;
			case 5:
				area = Scene.findChildRect(this.session.dialogLayer, this.session.findGemSubScreenName, 1000);
				break;
			case 6:
				area = Scene.findChildRect(this.session.farmLayer, this.session.findGemInfoFormName, 52);
				break;
			case 8:
				area = Scene.findChildRect(this.session.farmLayer, this.session.findGemInfoFormName, 52);
				break;
			case 10:
				area = Scene.findChildRect(this.session.dialogLayer, this.session.findGemSubScreenName, 6);
				break;
			case 11:
			{
				TextString slotB = this.session.textSlotB;
				area = Scene.findChildRect(this.session.dialogLayer, slotB, 2000);
				if(area != null)
				{
					// Drag path runs from the centre of slot B to the centre of slot A
					this.firstTarget = new Point2();
					this.firstTarget.x = area.x + area.width / 2;
					this.firstTarget.y = area.y + area.height / 2;
					TextString slotA = this.session.textSlotA;
					Rect slotAArea = Scene.findChildRect(this.session.dialogLayer, slotA, 1000);
					// Cleared first so render falls back to the plain highlight when slot A is not
					// found.
					this.secondTarget = null;
					if(slotAArea != null)
					{
						this.secondTarget = new Point2();
						this.secondTarget.x = slotAArea.x + slotAArea.width / 2;
						Point2 target = this.secondTarget;
						int baseY = slotAArea.y;
						target.y = baseY + slotAArea.height / 2;
					}
				}
				break;
			}
			case 15:
				area = Scene.findChildRect(this.session.dialogLayer, this.session.textSlotB, 1000);
				break;
			case 16:
				area = this.session.dialogLayer.rootLayer.getRect(10);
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
		Rect area = this.findStepTarget();
		switch (this.mode)
		{
		case 11:
		{
			if(this.firstTarget != null && this.secondTarget != null)
			{
				int base = this.tickCount;
				// Step cycles from 0 to stepLimit with tickCount. For example, stepLimit 30 and
				// tickCount 45 give step 14, so the marker sits about halfway from slot B's centre
				// to slot A's.
				int step = base % (this.stepLimit + 1);
				int bx = MathUtil.lerp(step, 0, this.firstTarget.x, this.stepLimit, this.secondTarget.x);
				int by = MathUtil.lerp(step, 0, this.firstTarget.y, this.stepLimit, this.secondTarget.y);
				int color = Canvas2.packColor(this.alpha, this.parentAlpha);
				this.session.missionState.atlas.color = color;
				// Frame 4 is drawn at the moving point, then frame 0 is restored for later draws
				// of the shared atlas.
				this.session.missionState.atlas.setFrame(4, 0);
				this.session.missionState.atlas.draw(canvas, bx, by);
				this.session.missionState.atlas.setFrame(0, 0);
				break;
			}
			// Without both drag points the plain highlight is drawn
		}
		default:
			if(area != null)
			{
				int color = Canvas2.packColor(this.alpha, this.parentAlpha);
				this.session.missionState.drawCentered(canvas, area.x, area.y, area.width, area.height, color);
			}
			break;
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
		if(this.pendingMode >= 0)
		{
			this.mode = this.pendingMode;
			this.pendingMode = -1;
			this.tickCount = 0;
			switch (this.mode)
			{
			case 0:
			{
				// Entering mode 0 centres the village view on building 3009, or removes the guide
				// when there is none.
				Building building = this.session.buildingState.findBuilding(3009);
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
			// After more than two ticks, a farm layer with children triggers a cache reset at tick
			// 30 and keeps waiting; an empty one moves on to mode 1.
			if(this.tickCount > 2)
			{
				if(this.session.farmLayer.children.size() > 0)
				{
					if(this.tickCount == 30)
					{
						this.session.resetCaches();
					}
					break;
				}
				this.pendingMode = 1;
			}
			break;
		case 3:
			// With any other choice, the guide moves to mode 5 only once gem board slot 0 or slot
			// 1 is non-null.
			if(this.choice == 2)
			{
				this.pendingMode = 10;
			}
			else if(this.choice == 1)
			{
				this.pendingMode = 5;
			}
			else
			{
				boolean found;
				if(this.session.gemBoard.slotList.get(0) == null)
				{
					found = false;
				}
				else
				{
					found = true;
				}
				if(!found)
				{
					if(this.session.gemBoard.slotList.get(1) != null)
					{
						found = true;
					}
				}
				if(found)
				{
					this.pendingMode = 5;
				}
			}
			break;
		case 5:
			if(this.choice == 2)
			{
				this.pendingMode = 10;
			}
			else
			{
				brinetec.village10.VillageScene infoPopup = (brinetec.village10.VillageScene) this.session.farmLayer.findChild(this.session.findGemInfoFormName, true);
				if(infoPopup != null)
				{
					this.pendingMode = 6;
				}
				// Checked after the info form, so an empty slot 0 sends the flow to mode 10 even
				// when the form is open.
				if(this.session.gemBoard.slotList.get(0) == null)
				{
					this.pendingMode = 10;
				}
			}
			break;
		case 6:
		{
			TextString findGemInfoFormA = this.session.findGemInfoFormName;
			brinetec.village10.VillageScene infoPopup = (brinetec.village10.VillageScene) this.session.farmLayer.findChild(findGemInfoFormA, true);
			// The info form closing detaches the guide and queues mode 10.
			if(infoPopup == null)
			{
				this.parent.removeChild(this, null);
				this.pendingMode = 10;
			}
			break;
		}
		case 1:
		{
			TextString popMenuA = this.session.popMenuName;
			View2 menu = this.session.farmLayer.findChild(popMenuA, true);
			if(menu != null)
			{
				TextString farmWorldSceneA = this.session.farmWorldViewName;
				VillageScene farmWorldScene = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmWorldSceneA, true);
				int cx = menu.x + menu.width / 2;
				int cy = menu.y + menu.height / 2;
				// For the building under the menu centre, type count 3009 moves to mode 2, and
				// anything else returns to mode 0.
				Building target = farmWorldScene.getBuildingDataAt(cx, cy);
				if(target == null)
				{
					this.pendingMode = 0;
				}
				else if(target.type.count == 3009)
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
			// The gem sub-screen opening leads to mode 3; a menu over another building returns to
			// mode 0.
			if(Scene.findChildView(this.session.dialogLayer, this.session.findGemSubScreenName, true) != null)
			{
				this.pendingMode = 3;
			}
			else
			{
				TextString popMenuA = this.session.popMenuName;
				View2 menu = this.session.farmLayer.findChild(popMenuA, true);
				if(menu != null)
				{
					TextString farmWorldSceneA = this.session.farmWorldViewName;
					VillageScene farmWorldScene = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmWorldSceneA, true);
					if(farmWorldScene != null)
					{
						int cx = menu.x + menu.width / 2;
						int cy = menu.y + menu.height / 2;
						Building target = farmWorldScene.getBuildingDataAt(cx, cy);
						if(target != null)
						{
							if(target.type.count != 3009)
							{
								this.pendingMode = 0;
							}
						}
					}
				}
			}
			break;
		}
		case 10:
		{
			TextString findGemSubA = this.session.findGemSubScreenName;
			GemScreen gemScreen = (GemScreen) Scene.findChildView(this.session.dialogLayer, findGemSubA, true);
			// Mode 11 starts once the gem sub-screen has closed.
			if(gemScreen == null)
			{
				this.pendingMode = 11;
			}
			break;
		}
		case 11:
		{
			// Clicks in mode 11 are consumed and the main scene layer's pending view is cleared,
			// leaving only drags to pass through below.
			if(InputState.isClicked())
			{
				InputState.deactivate();
				this.session.mainSceneLayer.pendingView = null;
			}
			TextString petGemPageA = this.session.petGemPageName;
			BuildScene gemPage = (BuildScene) Scene.findChildView(this.session.dialogLayer, petGemPageA, true);
			if(gemPage != null)
			{
				int slotCount = gemPage.panel.grid.children.size();
				int filled = 0;
				for(int i = 0; i < slotCount; i++)
				{
					BuildSlot slot = (BuildSlot) gemPage.panel.grid.children.get(i);
					// A slot counts when it holds an item and lacksFunds is false; one such slot
					// moves the flow to mode 16.
					if(slot.item != null && !slot.lacksFunds())
					{
						filled += 1;
					}
				}
				if(filled > 0)
				{
					this.pendingMode = 16;
				}
			}
			break;
		}
		case 16:
			TextString petSubB = this.session.petSubScreenName;
			// Mode 16 ends the guide once the pet sub-screen is gone.
			if(Scene.findChildView(this.session.dialogLayer, petSubB, true) == null)
			{
				this.parent.removeChild(this, null);
				this.parent.removeChild(this, null);
			}
			break;
		default:
			break;
		}
		this.tickCount++;
		Rect area = this.findStepTarget();
		if(area != null)
		{
			if(InputState.isPressed(134217728))
			{
				this.wasActive = true;
			}
			if(this.wasActive)
			{
				// A drag is let through only in mode 11, where the hint asks for a drag from slot
				// B to slot A. In other modes it falls through and is swallowed.
				if(InputState.isDragged())
				{
					switch (this.mode)
					{
					case 11:
						return;
					default:
						break;
					}
				}
				else
				{
					int mx = InputState.getCurX();
					int my = InputState.getCurY();
					if(Rect.contains(area.x, area.y, area.width, area.height, mx, my))
					{
						if(InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))
						{
							return;
						}
					}
					else
					{
						this.wasActive = false;
					}
				}
			}
		}
		// Everything that did not return above is consumed.
		InputState.deactivate();
	}
	
	@Override
	public final boolean isDone()
	{
		return View2.isBlocked(this);
	}
}
