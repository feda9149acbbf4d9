/*
 * Guide overlay that highlights child pointX of the view named by point in the main scene layer,
 * and removes itself when the player releases inside that highlight. retryCount holds the
 * highlight back for a number of ticks, and input outside the target is swallowed.
 */
package brinetec.guide;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class ClickTargetTask extends View2
{
	public GameState2 session;
	public TextString point;
	public int pointX;
	public int retryCount;
	public Listener owner;
	public boolean wasActive;
	
	@Override
	public final Rect getTargetAt(int index)
	{
		return null;
	}
	
	public ClickTargetTask()
	{
		this.enabled = true;
		this.session = GameState2.getInstance();
	}
	
	private Rect findClickTarget()
	{
		// Null while this view is paused, the farm layer is busy, the dialog layer is blocked or
		// retryCount is still positive.
		return !this.paused && !this.session.farmLayer.isBusy() && !View2.isBlocked(this.session.dialogLayer) && this.retryCount <= 0
			? Scene.findChildRect(this.session.mainSceneLayer, this.point, this.pointX) : null;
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
		Rect area = this.findClickTarget();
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
		// Counted down before the target lookup, so a retryCount of 3 keeps the highlight hidden
		// until the third tick.
		if(this.retryCount > 0)
		{
			this.retryCount -= 1;
		}
		Rect area = this.findClickTarget();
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
						// A clean release inside the highlight finishes the step by detaching this
						// view.
						if(InputState.isReleased(134217728))
						{
							this.parent.removeChild(this, null);
							return;
						}
						if(InputState.isPressedOrHeld(134217728))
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
		// Input that did not return above is consumed here.
		InputState.deactivate();
	}
	
	@Override
	public final boolean isDone()
	{
		return View2.isBlocked(this);
	}
}
