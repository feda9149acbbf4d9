/*
 * Keeps an arrow sprite at the edge of the visible play area, pointing toward a target board while
 * that target is off screen, and hides it once the target is in view. start stores the scene and
 * target, fetches the arrow asset and runs a first update. Each update rebuilds the visible world
 * area and the target's centre point, then positions and rotates the arrow, and paint draws it
 * twice. The update that sees the target removed still places the arrow; later calls return early.
 */
package brinetec.buildings;

import brinetec.graphics.Board;
import brinetec.geometry.GeometryUtil;
import brinetec.island.Viewport;
import brinetec.island.VillageScene;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;

public final class ArrowIndicator extends Event
{
	public VillageScene scene = (VillageScene) placeholder;
	public Board arrowSprite = null;
	public Board target = null;
	/**
	 * paint uses this both as the second arrow's rotation and as its frame index.
	 */
	public int offset;
	public Board sprite;
	public Rect bounds;



	/**
	 * Both arrowSprite and target are read here, so start has to run before update or paint.
	 */
	private boolean isReady(    )
	{
		return arrowSprite.asset.isReady() && target.asset.isReady();
	}


	@Override
	public final void update()
	{

		if( finished || !isReady(    ) ) return;

		if( target.removed ) finished = true;


		if( sprite == null )
		{
			 
			// Taken once from the first frame; only its frame size is read, to inset the area by
			// half an arrow on each side.
			sprite = (Board) arrowSprite.frames.get( 0 );
		}
		
		// 屏幕内可显示箭头的区域
		Rect hint_1 = new Rect ();
		// With an 800-wide screen and a 40-wide frame, the area starts at x 20 and is 760 wide, so
		// a clamped arrow stays fully on screen.
		hint_1.x = sprite.frameWidth / 2;
		hint_1.y = sprite.frameHeight / 2;
		hint_1.width = scene.camera.screenWidth - sprite.frameWidth;
		hint_1.height = scene.camera.screenHeight - sprite.frameHeight;
	
		Viewport camera_1 = scene.camera;

		Rect area_1 = new Rect ();

		area_1.x = camera_1.toWorldX(hint_1.x);
		area_1.x = area_1.x - camera_1.offsetX;
		area_1.y = camera_1.toWorldY(hint_1.y);
		area_1.y = area_1.y - camera_1.offsetY;
		// Screen length becomes world length through the zoom ratio: 760 screen pixels at zoom 2
		// over denominator 1 gives 380.
		area_1.width = (hint_1.width * camera_1.zoomDenominator) / camera_1.zoom;
		area_1.height = (hint_1.height * camera_1.zoomDenominator) / camera_1.zoom;
	

		bounds = new Rect ();
		// A one-by-one rectangle at the hit-box centre, raised by the target's altitude, so the
		// intersection test below is a point-in-area test.
		bounds.x = target.posX + target.hitBox.x + (target.hitBox.width / 2);
		bounds.y = (target.posY + target.hitBox.y - target .altitude  ) + (target.hitBox.height / 2);
		bounds.width = 1;
		bounds.height = 1;
		

		if(GeometryUtil.intersects( area_1.x, area_1.y, area_1.width, area_1.height,
			bounds.x, bounds.y, bounds.width, bounds.height ) )
		{
			arrowSprite.visible = false;
		}
		else
		{
			arrowSprite.visible = true; 

			int minX_1 = area_1.x;
			int maxX_1 = area_1.x + area_1.width;
			// The arrow sits at the target point clamped to the area edges; x is clamped from the
			// hit-box centre.
			int x_1 = MathUtil.clamp( bounds.x, minX_1, maxX_1 );
			int minY_1 = area_1.y;
			int maxY_1 = area_1.y + area_1.height;
			int y_1 = MathUtil.clamp( (target.posY + target.hitBox.y + (target.hitBox.height / 2) - target .altitude),
				minY_1, maxY_1 );
	 
			int ax_1 = camera_1.toScreenX(x_1);
			int ay_1 = camera_1.toScreenY(y_1);

			arrowSprite.setScreenPosition(ax_1, ay_1);

			// The angle points from the clamped arrow position back to the true target point;
			// atan2 takes y before x in fixed point, and the result is scaled by 10000 before it
			// becomes the stored rotation.
			int dx_1 = bounds.x - x_1;
			int dy_1 = (target.posY + target.hitBox.y + (target.hitBox.height / 2) - target .altitude ) - y_1;
			int angle_1 = FastMath.atan2( FastMath.toFixed( dy_1 ),
				FastMath.toFixed( dx_1 ) );
			angle_1 = FastMath.toInt( angle_1 * 10000 );
			arrowSprite.rotation = angle_1;
			
		}
	}


	public final void start(    VillageScene scene_1, Board board_1, int angleOffset_1 )
	{
		scene = scene_1;
		target = board_1;
		offset =angleOffset_1;

		TextString name_1 = new TextString("ziyuanjiantou");
		arrowSprite = scene.game.tileLayer.getDesc(name_1,null);

		update();
	}

	@Override
	public final void paint(  Canvas2 g )
	{
		if( isReady(    ) && arrowSprite.visible )
		{
			// Render target arrow.
			int restore_1 = arrowSprite.rotation;
			// The first pass uses the angle from update and the target's tint; rotation is put
			// back after the second pass so the stored angle survives painting.
			arrowSprite.color = target.color;
			arrowSprite.setFrame(0);
			arrowSprite.paint(g, 0, 0);

			// Render offset arrow.
			arrowSprite.rotation = offset;
			arrowSprite.setFrame(offset);
			arrowSprite.paint(g,0,0);
			arrowSprite.rotation = restore_1;
		}
	}


}
