/*
 * Shows a prebuilt layout whose first label is filled from a text template, with the
 * mentorMorality value of the shared compose state put in place of placeholder0. The constructor
 * builds the layout, saves its offsets and sets the label once, so later changes to that value do
 * not show on this page. Each draw moves the layout to the page's position and size and restores
 * the saved offsets. update polls input but handles no action.
 */
package brinetec.page;

import brinetec.config.GameState2;
import brinetec.mentor.MentorText;
import brinetec.widget.Label;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

final public class FriendPage
  extends BasePanel
{
  public FriendPage()
  {
    active = true;
    GameState2 game = GameState2.getInstance();
    screen = game.createContainer();
    screen.load(148, -1);
    widget = screen.getWidget(148);
    widget.page = 19;
    widget.build();
    savedX = widget.left;
    savedY = widget.top;
    // The first child label shows the text template with its placeholder filled in
    ((Label)widget.getChildren().get(0)).text = MentorText.getText(1269739).replaceAll(game.placeholder0, TextString.ofInt(game.composeState.mentorMorality));
  }
  
  @Override
  public final Rect createPanel(int index)
  {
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
    // The action and click results are read and dropped, so no click on this page leads anywhere.
    widget.pollAction();
    InputState.isClicked();
    InputState.isReleased(134217728);
  }
  
  @Override
  public final void dispose()
  {
    // Releases the container created in the constructor.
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
