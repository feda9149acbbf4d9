package brinetec.home2;

import brinetec.config.GameState2;
import brinetec.player.PlayerData;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class HomeView extends View2
{
  public GameState2 game;
  public boolean visible;
  public Container updater;
  public Point2 origin;
  public Layout scene;
  public PlayerData display;
  /** The map screen holding this tile, and where the tile was last placed for hit tests. */
  public View2 owner;
  public int hitX;
  public int hitY;
  /** Without GPS a tile is placed once, at random; set until that happens. */
  public boolean needsPosition = true;
  /** The tile made its own container, so it releases it when the map drops the tile. */
  public boolean autoRelease = true;
  
  public HomeView()
  {
    game = (GameState2) HomeView.nullElement;
    visible = true;
    
    game = GameState2.getInstance();
    updater = game.createContainer();
  }
  
  /**
   * This view has nothing to look up, so both find methods always return null.
   */
  @Override
  public final Rect findPet(int index)
  {
    return null;
  }
  
  @Override
  public final View2 findChild(TextString token, boolean flag)
  {
    return null;
  }
  
  @Override
  public final void refresh()
  {
    updater.render();
  }
  
  /**
   * Rebuilds the banner at child 3 of scene from the display avatar. Then it moves scene to this
   * view's position and fits it to the view size before drawing. scene and display must be set
   * before the first call.
   */
  @Override
  public final void draw(Canvas2 canvas)
  {
    Banner banner = (Banner) scene.getChild(3);
    banner.image = game.formationData.loadAvatar(display.avatar, banner.image).process();
    
    int x = getX(this);
    // Coordinates are narrowed to short, so values outside the short range wrap.
    scene.x = (short) x;
    int y = getY(this);
    scene.y = (short) y;
    scene.size = Canvas2.fit(width, height);
    scene.draw(canvas);
  }
  
  @Override
  public final void attach(Event e)
  {
    queueEvent(this, e);
  }
  
  @Override
  public final void detach()
  {
    deactivate(this);
  }
  
  @Override
  public final boolean isActive()
  {
    return isEnabled(this);
  }
}
