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

/**
 * Village view whose update grants the arena award and reports it to the server.
 */
public final class VillageScreen extends View2
{
  public Button2 button;
  public Container container;
  public GameState2 gameState = (GameState2)nullElement;
  public Layout layout;
  public Listener listener;
  public Rect rect;

  /**
   * Replaces the nullElement placeholder with the shared GameState2.
   */
  public VillageScreen()
  {
    this.gameState = GameState2.getInstance();
    this.container = this.gameState.createContainer();
  }

  @Override
  public final void draw(Canvas2 paramCanvas2)
  {
    // Position and scale are recomputed every frame. The short casts keep only the low 16 bits.
    this.layout.x = ((short)getLayoutX(this));
    this.layout.y = ((short)getLayoutY(this));
    this.layout.scale = Canvas2.computeScale(this.width, this.height);
    Button2 localButton2 = this.button;
    Rect localRect = this.rect;
    // ready latches, so the scroll runs on the first frame the image is loaded and never again.
    if ((!localButton2.inited) && (localButton2.image.resource.isLoaded()))
    {
      localButton2.inited = true;
      // Scroll the button's input to half the rect's height
      if ((localButton2.image.resource.isLoaded()) && (localButton2.image.mode == 10000))
      {
        int i = localButton2.image.bounds.height;
        int j = localButton2.image.bounds.width;
        // A rect 300 high scrolls to 150.
        int k = localRect.height >> 1;
        localButton2.image.scrollTo(0, k);
      }
    }
    this.layout.draw(paramCanvas2);
  }

  @Override
  public final Rect getRect(int paramInt)
  {
    return this.layout.getRect(paramInt);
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
    this.container.update();
    // The listener is optional and always receives a null event.
    if (this.listener != null)
      this.listener.onEvent(null);
  }

  @Override
  public final View2 subView(TextString paramTextString, boolean paramBoolean)
  {
    // This view has no named subviews.
    return null;
  }

  @Override
  public final void update()
  {
    switch (this.layout.getState())
    {
    case 8:
      {
        // Local state changes first: reputation grows by the tier bonus, the amount by the tier
        // limit, missions refresh, isAward is cleared and the ranking is applied. The same three
        // values then go out in one request.
        this.gameState.sound.playEffect(0);
        int i = this.gameState.arenaState.data.getTierLimit();
        int j = this.gameState.arenaState.data.getTierBonus();
        ArenaData localArenaData = this.gameState.arenaState.data;
        localArenaData.game.addReputation(j);
        localArenaData.game.addAmount(i);
        localArenaData.game.missionState.refresh();
        localArenaData.isAward = 0;
        localArenaData.game.missionState.handleButton(localArenaData.awardRanking);
        FightRequests localFightRequests = localArenaData.game.mapNodes.csFightRequests;
        int k = localArenaData.awardRanking;
        GameState2 localGameState2 = GameState2.getInstance();
        TextString localTextString1 = new TextString("villagecp");
        TextString localTextString2 = new TextString("arena");
        TextString localTextString3 = new TextString("awardarena");
        DataNode localDataNode = new DataNode();
        // addAmt carries the tier limit and addReputation the tier bonus, matching the local
        // updates above.
        TextString localTextString4 = new TextString("addAmt");
        localDataNode.put(localTextString4, i);
        localTextString4.setValue("addReputation");
        localDataNode.put(localTextString4, j);
        localTextString4.setValue("awardRanking");
        localDataNode.put(localTextString4, k);
        TextString localTextString5 = new TextString("opdate");
        // opdate carries the date from calendarEnd.
        localDataNode.put(localTextString5, localGameState2.calendarEnd.getTimestamp());
        TextString localTextString6 = GameState.getInstance().serverHost;
        localGameState2.mapNodes.sendRequest(localTextString6, localTextString1, localTextString2, localTextString3, 2009, localDataNode, true, true, true, null);
        Transition localTransition = new Transition();
        // The transition starts only after send has returned.
        Transition.setup(localTransition, this, true, 6, 255, 0);
        parent.startTransition(this, localTransition);
        break;
      }
    default:
      break;
    }
  }
}
