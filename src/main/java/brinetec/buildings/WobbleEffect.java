/*
 * Shows a view centred on a world point. The view starts hidden, then rises 2 pixels per update
 * and fades out, using nextPhase requests that take effect on the following update.
 */
package brinetec.buildings;

import brinetec.island.VillageScene;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.view.Event;
import brinetec.widget.Layout;

// 单只庄稼建筑晃动效果
public final class WobbleEffect extends Event
{
	public VillageScene scene = (VillageScene) placeholder;
	public Layout view;
	public int yOffset;
	public int startX, startY;
	public int tick, phase, nextPhase;
	public int length;
	public int amplitude;
	public int peak;


	@Override
	public final void update()
	{
		if( finished ) return;

		if( nextPhase >= 0 )
		{
			phase=nextPhase;
			nextPhase = -1;
			tick = 0;

			switch( phase )
			{
			 
			case 0: ////////////////

				view.visible = false;
				break;
			case 1: ////////////////////

				view.visible = true;
				break;
			}
		}

		// Update view.
		switch( phase )
		{
			
			case 0: ////////////////
				{
					// Because the switch waits one more update, the view stays hidden for
					// amplitude plus 2 updates.
					if( tick > amplitude ) nextPhase = 1;
					break;
				}
			case 1: ////////////////////
				{
					yOffset = yOffset - 2;
					
					// With peak 5, the view rises over ticks 0 to 5, 12 pixels in all, before the
					// fade phase starts.
					if( tick >= peak )
					{
						nextPhase = 2;
					}
					break;
				}
			case 2: //////////////////
				{
					yOffset = yOffset - 2;
					
					// Alpha goes from 255 at tick 0 to 0 at tick length, where the effect ends
					// while still rising.
					int alpha_2 = MathUtil.interpolate( tick, 0, 255, length, 0 );
					view.alpha = Canvas2.withAlpha( -1, alpha_2 );
					if( tick == length ) finished = true;
				}
		}
		
		tick  ++;
	}

	@Override
	public final void paint( Canvas2 g )
	{
		if (view.visible)
		{
			// The world point is converted on each paint, so the view follows camera moves;
			// yOffset then lifts it and the view is centred on the result.
			int left_1 = scene.camera.toScreenX(startX);
			int top_1 = scene.camera.toScreenY(startY) + yOffset;

			view.x = (short)(left_1 - (view.width / 2));
			view.y = (short)(top_1  - (view.height / 2));
		
			view.paint( g );
		}
	}


}
