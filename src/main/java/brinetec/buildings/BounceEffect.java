/*
 * Animates one sprite that waits hidden, is launched with a random sideways and upward speed,
 * bounces on the ground under a per-tick speed change, and then fades out. A phase is requested
 * through nextPhase and entered at the start of the next update. tick counts the updates since the
 * last phase switch.
 */
package brinetec.buildings;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.view.Event;

// 单支羽箭射击效果
public final class BounceEffect extends Event
{
	public VillageScene scene = (VillageScene) placeholder;
	public Board sprite = null;
	public int tick, duration, phase, nextPhase;
	public int arrowDuration;
	public int direction;
	public int speed;
	public int lastPhase;


	@Override
	public final void paint( Canvas2 canvas_1 )
	{
		if (sprite.visible)
		{
			int xoffset_1 = scene.camera.worldX - scene.camera.offsetX;
			int yoffset_1 = scene.camera.worldY - scene.camera.offsetY;

			sprite.paint(canvas_1,
				scene.camera.drawX, scene.camera.drawY,
				xoffset_1, yoffset_1,
				scene.camera.zoom, scene.camera.zoomDenominator);
		}
	}

	@Override
	public final void update()
	{
		GameState2 game = GameState2.getInstance();
		
		if( finished ) return;
		
		if (sprite.asset.isReady())
		{
			// The frame index comes from arrowDuration and is reapplied on every update once the
			// asset has loaded.
			sprite.setFrame(arrowDuration);
		}
		
		if( nextPhase != -1 )
		{
			phase =nextPhase;
			nextPhase = -1;
			tick =0;
			
			switch( phase )
			{
				 
				 
			case 0:

				sprite.visible = false;
				break;

			case 1:
				{
					
					sprite.visible = true;

					// Launch speeds are drawn in fixed point, between 20 and 25 upward and between
					// 1 and 3 sideways; direction 4 flips the sideways sign.
					int minX_2 = FastMath.toFixed( 20 );
					int maxX_2 = FastMath.toFixed( 25 );
					int minY_2 = FastMath.toFixed( 1 );
					int maxY_2 = FastMath.toFixed( 3 );
					short dx_2 = (short) game.timeTracker.randomBetween( minX_2, maxX_2 );
					short dy_2 = (short) game.timeTracker.randomBetween( minY_2, maxY_2 );


					dy_2 =  (direction == 4)?(short)(dy_2 * -1) : dy_2;

					sprite.speedX = dy_2;
					sprite.speedZ = dx_2;
					// The sprite starts at scale 6000 and grows by 400 per tick up to 10000, which
					// it reaches after 10 ticks.
					sprite.scaleX = 0x1770;
					sprite.scaleY = sprite.scaleX; 
					}
				}
		}
		
		// Update sprite.
		switch( phase )
		{

			 case 0: /////////////////////
				 {
				    if( tick >= duration ) nextPhase = 1;
				    break;
			  }
			case 1: /////////////////////
				{
					// Skipped on the entry tick, so movement starts on the update after launch.
					if( tick > 0 )
					{
						sprite.scaleX += 400;
						if( sprite.scaleX > 10000 ) sprite.scaleX = 10000;
						sprite.scaleY = sprite.scaleX; 
						 
						sprite.step();
						  
						sprite.speedZ = (short)(sprite.speedZ + (short)speed );
						
						if( sprite.altitude <= 0 )
						{
							sprite.altitude = 0;
							
							if( sprite.speedZ < 0 )
							{
								// Each landing reverses the downward speed and keeps three fifths
								// of it. With speed -100, a landing at -1000 rebounds at 600,
								// above the 400 threshold; a later landing at -600 rebounds at
								// 360, which moves the sprite to phase 2.
								sprite.speedZ =(short)( 0 - ((sprite.speedZ * 3) / 5) );
								
								if( MathUtil.abs(sprite.speedZ) <= MathUtil.abs((speed * 4)) )
								{
									nextPhase = 2;
								}
							}
						}
					}
					break;
				}
			case 2: ///////////////////
				{
					sprite.step();
					sprite.speedZ = (short)(sprite.speedZ + (short)speed );
					
					if( sprite.altitude <= 0 )
					{
						sprite.altitude = 0;
						
						if( sprite.speedZ < 0 )
						{
							sprite.speedZ = (short)( 0 - ((sprite.speedZ * 3) / 4) );
						}
					}
					
					// Alpha falls linearly from 255 at tick 0 to 0 at tick 10, when the effect
					// finishes.
					int alpha_2 = MathUtil.interpolate( tick, 0, 255, 10, 0 );
					sprite.color = Canvas2.withAlpha( -1, alpha_2 );
					if(  tick == 10 ) finished = true;
					break;
				}
		}
		
		 tick++;
	}


}
