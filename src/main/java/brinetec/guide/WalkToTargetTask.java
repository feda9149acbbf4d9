/*
 * Guide overlay that centres the village view on a fixed spot, then highlights the village's
 * skyDoorItem and finishes once the village view closes. Modes are queued in pendingMode and
 * applied on the next tick, which resets stepCount, and input outside the highlight is swallowed.
 */
package brinetec.guide;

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

public final class WalkToTargetTask extends View2
{
	public GameState2 session;
	public int taskId;
	public int delay;
	public Listener owner;
	public int stepCount;
	/**
	 * Set by a press over the highlight and cleared once the cursor moves outside it.
	 */
	public boolean wasActive;
	
	@Override
	public final Rect getTargetAt(int index)
	{
		return null;
	}
	
	public WalkToTargetTask()
	{
		this.enabled = true;
		this.session = GameState2.getInstance();
		this.pendingMode = 0;
		this.taskId = 3019;
	}
	
	// Highlight area only while no mode change is pending and nothing blocks the scene
	private Rect findActiveTarget()
	{
		Rect area = null;
		if(this.pendingMode < 0 && !this.paused && !this.session.farmLayer.isBusy() && !View2.isBlocked(this.session.dialogLayer))
		{
			switch (this.mode)
			{
			case 1:
			{
				VillageScene village = (VillageScene) Scene.findChildView(this.session.dialogLayer, this.session.farmWorldViewName, true);
				if(village != null)
				{
					// The bounds of the village's skyDoorItem are the only highlight this guide
					// shows.
					area = village.skyDoorItem.computeBounds();
				}
				break;
			}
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
		Rect area = this.findActiveTarget();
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
		if(this.pendingMode >= 0)
		{
			this.mode = this.pendingMode;
			this.pendingMode = -1;
			this.stepCount = 0;
			switch (this.mode)
			{
			case 0:
			{
				VillageScene village = (VillageScene) Scene.findChildView(this.session.dialogLayer, this.session.farmWorldViewName, true);
				// Focuses fixed village coordinates (16, -7), not a looked-up building.
				village.focusOn(16, -7);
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
			// Waits more than two ticks. After that, a non-empty farm layer keeps it here, with a
			// cache reset when stepCount reaches 30, and an empty one queues mode 1.
			if(this.stepCount > 2)
			{
				if(this.session.farmLayer.children.size() > 0)
				{
					if(this.stepCount == 30)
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
		case 4:
			// Mode 4 only detaches the guide.
			this.parent.removeChild(this, null);
			break;
		case 1:
		{
			TextString farmViewD = this.session.farmWorldViewName;
			VillageScene v = (VillageScene) Scene.findChildView(this.session.dialogLayer, farmViewD, true);
			// When the village view is gone, mode 4 is queued, and on the next tick the guide
			// removes itself.
			if(v == null)
			{
				this.pendingMode = 4;
			}
			break;
		}
		default:
			break;
		}
		this.stepCount++;
		Rect area = this.findActiveTarget();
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
						// Presses and releases inside the highlight return early and reach the
						// views below; other input is consumed by deactivate.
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
