package brinetec.buildings;

import brinetec.view.Event;
import brinetec.view.View2;

/**
 * The thump of the map when a building is put down: the scene is shaken up and down by 2 around
 * its place, offset by x and y, for count updates, and then put back.
 */
public final class PlaceEffect extends Event
{
	public View2 scene;
	public int x, y;
	public int count;
	private int baseX, baseY;
	private int tick;

	@Override
	public final void start()
	{
		baseX = scene.x;
		baseY = scene.y;
		tick = 0;
	}

	@Override
	public final void update()
	{
		if( finished ) return;
		if( tick == 0 )
		{
			baseX = scene.x;
			baseY = scene.y;
		}
		if( tick >= count )
		{
			scene.x = baseX;
			scene.y = baseY;
			finished = true;
			return;
		}
		// Odd ticks sit 2 above the place, even ticks 2 below.
		scene.x = baseX + x;
		scene.y = baseY + y + (( tick % 2 == 0 ) ? 2 : -2);
		tick++;
	}
}
