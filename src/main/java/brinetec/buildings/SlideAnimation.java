package brinetec.buildings;

import brinetec.effects.FrameAnimation;
import brinetec.island.IslandScene;
import brinetec.island.Viewport;
import brinetec.util.ScreenMetrics;

/**
 * Slides the island over a few frames so that a point of the village map comes to the middle of
 * the screen (after the player placed or picked a building off screen).
 */
public final class SlideAnimation extends FrameAnimation
{
	public IslandScene island;
	public int startX;
	public int startY;
	public int endX;
	public int endY;

	/** x, y: the map point, in world units, that the slide ends on. */
	public final void init(IslandScene island, Viewport camera, int x, int y)
	{
		this.island = island;
		this.startX = island.x;
		this.startY = island.y;
		this.endX = ScreenMetrics.getWidth() / 2 - island.map.x - camera.scaleLength(x);
		this.endY = ScreenMetrics.getHeight() / 2 - island.map.y - camera.scaleLength(y);
		this.frame = 0;
		this.duration = 10;
		this.finished = false;
	}

	public final void start(IslandScene island, Viewport camera, int x, int y)
	{
		init(island, camera, x, y);
	}

	@Override
	public final void update()
	{
		if (finished) return;
		frame++;
		island.x = startX + (endX - startX) * frame / duration;
		island.y = startY + (endY - startY) * frame / duration;
		if (frame >= duration) finished = true;
	}
}
