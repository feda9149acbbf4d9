/*
 * Screen view that draws a Layout and claims an arena award when that layout reports state 8. draw
 * places the layout at the view's computed position and scale, sets the button up once its image
 * has loaded, then draws. update adds the tier bonus as reputation and the tier limit as amount
 * locally. It then sends an awardarena request carrying the same values and starts a transition.
 * layout, button and rect are never set here, so they must be assigned before draw runs, and
 * layout before update runs.
 */
package brinetec.village;

import brinetec.arena.ArenaData;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.requests2.FightRequests;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScreen extends View2
{
  public Button2 button;
  public Container container;
  public GameState2 gameState = (GameState2)nullElement;
  public Layout layout;
  public Listener listener;
  public Rect rect;

  public VillageScreen()
  {
    this.gameState = GameState2.getInstance();
    this.container = this.gameState.createContainer();
  }

  @Override
  public final void draw(Canvas2 canvas)
  {
    this.layout.x = ((short)getLayoutX(this));
    this.layout.y = ((short)getLayoutY(this));
    this.layout.scale = Canvas2.computeScale(this.width, this.height);
    Button2 button = this.button;
    Rect rect = this.rect;
    // ready latches, so the scroll runs on the first frame the image is loaded and never again.
    if ((!button.inited) && (button.image.resource.isLoaded()))
    {
      button.inited = true;
      // Scroll the button's input to half the rect's height
      if ((button.image.resource.isLoaded()) && (button.image.mode == 10000))
      {
        int i = button.image.bounds.height;
        int j = button.image.bounds.width;
        // For a rect 301 high, the shift gives 150, rounding down.
        int k = rect.height >> 1;
        button.image.scrollTo(0, k);
      }
    }
    this.layout.draw(canvas);
  }

  @Override
  public final Rect getRect(int id)
  {
    return this.layout.getRect(id);
  }

  @Override
  public final boolean isActive()
  {
    return isShown(this);
  }

  @Override
  public final void onEvent(Event paramEvent)
  {
    queueEvent(this, paramEvent);
  }

  @Override
  public final void refresh()
  {
    // The container is updated first, then the listener is notified with a null event, so any
    // listener must accept null.
    this.container.update();
    if (this.listener != null)
      this.listener.onEvent(null);
  }

  @Override
  public final View2 subView(TextString paramTextString, boolean paramBoolean)
  {
    // No child view is returned for any name or flag.
    return null;
  }

  @Override
  public final void update()
  {
    switch (this.layout.getState())
    {
    // Only state 8 acts, and every update call that sees state 8 grants and sends the award again.
    case 8:
      {
        this.gameState.sound.playEffect(0);
        int tierLimit = this.gameState.arenaState.data.getTierLimit();
        int tierBonus = this.gameState.arenaState.data.getTierBonus();
        ArenaData localArenaData = this.gameState.arenaState.data;
        // The reward is applied locally before the server request is sent: tierBonus goes to
        // reputation and tierLimit to amount.
        localArenaData.game.addReputation(tierBonus);
        localArenaData.game.addAmount(tierLimit);
        localArenaData.game.missionState.refresh();
        localArenaData.isAward = 0;
        localArenaData.game.missionState.handleButton(localArenaData.awardRanking);
        FightRequests localFightRequests = localArenaData.game.mapNodes.csFightRequests;
        int ranking = localArenaData.awardRanking;
        GameState2 state = GameState2.getInstance();
        TextString module = new TextString("villagecp");
        TextString controller = new TextString("arena");
        TextString op = new TextString("awardarena");
        // The request parameters mirror the local changes: addAmt is the tier limit, addReputation
        // the tier bonus, awardRanking the ranking, and opdate the end timestamp of the shared
        // calendar.
        DataNode params = new DataNode();
        TextString key = new TextString("addAmt");
        params.put(key, tierLimit);
        key.setValue("addReputation");
        params.put(key, tierBonus);
        key.setValue("awardRanking");
        params.put(key, ranking);
        TextString dateKey = new TextString("opdate");
        params.put(dateKey, state.calendarEnd.getTimestamp());
        TextString host = GameState.getInstance().serverHost;
        state.mapNodes.sendRequest(host, module, controller, op, 2009, params, true, true, true, null);
        Transition localTransition = new Transition();
        Transition.setup(localTransition, this, true, 6, 255, 0);
        parent.startTransition(this, localTransition);
        break;
      }
    default:
      break;
    }
  }
}
