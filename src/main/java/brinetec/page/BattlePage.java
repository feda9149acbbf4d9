/*
 * Shows one prebuilt layout as a page and turns one of its actions into a callback. The
 * constructor loads and builds the layout and keeps the offsets it ended with. Each draw places
 * the layout at the page's current position and size and puts those offsets back. update acts only
 * on action 29, and only in a frame where a click is reported. dispose releases the container the
 * constructor acquired.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

final public class BattlePage
  extends BasePanel
{
  /**
   * Null unless a caller sets it; update passes it null as the result.
   */
  public Listener listener;
  
  public BattlePage()
  {
    active = true;
    screen = GameState2.getInstance().createContainer();
    screen.load(148, -1);
    widget = screen.getWidget(148);
    widget.page = 53;
    widget.build();
    savedX = widget.left;
    savedY = widget.top;
  }
  
  @Override
  public final Rect createPanel(int index)
  {
    // This page builds no sub-panels, so every index gives null.
    return null;
  }
  
  @Override
  public final View2 createController(TextString name, boolean recursive)
  {
    return null;
  }
  
  @Override
  public final boolean isReady()
  {
    return View2.checkReady(this);
  }
  
  @Override
  public final void update()
  {
    int actionId = widget.pollAction();
    if (InputState.isClicked()) {
      switch (actionId)
      {
      case 29: 
        // Sound effect 0 plays before the listener runs. A null listener only skips the
        // notification.
        GameState2.getInstance().sound.playEffect(0);
        if (listener != null) {
          listener.onResult(null);
        }
        break;
      }
    }
    InputState.isReleased(134217728);
  }
  
  @Override
  public final void dispose()
  {
    screen.release();
  }
  
  @Override
  public final void draw(Canvas2 canvas)
  {
    widget.x = ((short)View2.getLeft(this));
    widget.y = ((short)View2.getTop(this));
    widget.size = Canvas2.packSize(width, height);
    widget.left = ((short)savedX);
    widget.top = ((short)savedY);
    widget.draw(canvas);
  }
  
  @Override
  public final void restoreState(Event event)
  {
    View2.queueEvent(this, event);
  }
}
