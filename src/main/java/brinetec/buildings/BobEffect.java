/*
 * Shakes a view vertically, moving it down 2 on even frames and up 2 on odd ones, and finishes
 * once frame reaches duration.
 */
package brinetec.buildings;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.view.View2;

// 建筑晃动效果
public final class BobEffect extends FrameAnimation
{
	public View2 target = (View2) placeholder;


	@Override
	public final void update(     )
	{
		if( finished ) return;

		if( frame % 2 == 0 )
			target.y += 2;
		else
			target.y -= 2;

		if( frame == duration ) finished = true; else frame++;
	}

	@Override
	public final void draw( Canvas2 paint_1 )
	{
	}


}
