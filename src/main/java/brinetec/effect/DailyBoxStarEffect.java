/*
 * Spawns DelayedEffect sprites named tmDailyBoxStar over the screen area of a skill's targetA
 * frame. On each update, once the target's assets are loaded, it builds the frame's screen
 * rectangle from frame 1's offsets and size through the map camera. It then picks a point with
 * timeTracker.between and adds a new DelayedEffect there to the map view. It sets finished only
 * when host is null, and the stars draw themselves.
 */
package brinetec.effect;

import brinetec.action2.BaseSkill;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class DailyBoxStarEffect
extends Event
{
    public BaseSkill host;
    
    public LevelScreen assets = (LevelScreen)DailyBoxStarEffect.nullElement;
    public Board sprite = null;
    
    @Override
    public final void update()
    {
        // A null host ends the effect at once, and the finished check below then skips the body,
        // so host is not dereferenced.
        if (host == null) {
            finished = true;
        }
        if (!finished)
        {
            if (!host.targetA.assets.isLoaded()) {
                return;
            }
            Board frame = (Board)host.targetA.frames.get(1);
            
            // bounds of the target's frame in map coordinates
            Rect bounds = new Rect();
            bounds.x = (host.targetA.x + frame.offsetX);
            bounds.y = (host.targetA.y + frame.offsetY);
            
            bounds.x = assets.map.camera.toScreenX(bounds.x);
            bounds.y = assets.map.camera.toScreenY(bounds.y);
            
            // width and height here hold the right and bottom screen edges, not sizes, and are
            // passed as the second argument to between. A frame at screen x 100 with width 40
            // gives the pair 100 and 140.
            bounds.width = (bounds.x + frame.width);
            bounds.height = (bounds.y + frame.height);
            // The loop body runs exactly once, so each update adds one star.
            for (int i = 0; i <= 0; i++)
            {
                int x = assets.game.timeTracker.between(bounds.x, bounds.width);
                int y = assets.game.timeTracker.between(bounds.y, bounds.height);
                
                DelayedEffect star = new DelayedEffect();
                star.listener = null;
                GameState2 game = GameState2.getInstance();
                // Each star looks up the current LevelScreen itself and loads its sprite through
                // that screen's tileLayer.
                star.assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
                TextString name = new TextString("tmDailyBoxStar");
                star.sprite = star.assets.game.tileLayer.getDesc(name, null);
                star.posX = x;
                star.posY = y;
                View2.addEvent(assets.map, star);
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i) {}
}
