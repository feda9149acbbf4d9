/*
 * A homing particle. It starts at a random point in a source rect with a random heading and speed.
 * On each draw it turns toward the target rect's centre, moves one step and draws its sprite, and
 * it marks itself finished once it lands inside the target. Positions, angles and speeds are
 * FastMath fixed point, with a full turn being 360.
 */
package brinetec.gemfusion;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.view.Event;

public final class GemOrbitParticle extends Event {
	public int offsetX;
	public int offsetY;
	/**
	 * Heading, in fixed-point degrees.
	 */
	public int angle;
	public int speed;
	/**
	 * Largest heading change allowed in one draw. It starts at 8 degrees and grows by one each
	 * draw, so a particle that misses the target turns harder on each pass.
	 */
	public int timer;
	public int index;
	public Rect bounds;
	public Board sprite = null;

	@Override
	public final void update() {
	}

	public final void initOrbit(Board sprite, Rect source, Rect target, int index) {
		this.sprite = sprite;
		this.bounds = target;
		this.index = index;
		GameState2 game = GameState2.getInstance();
		int right = source.x + source.width;
		int bottom = source.y + source.height;
		int startX = game.random.between(source.x, right);
		int startY = game.random.between(source.y, bottom);
		this.offsetX = FastMath.toFixed(startX);
		this.offsetY = FastMath.toFixed(startY);
		int fullTurn = FastMath.toFixed(360);
		this.angle = game.random.between(0, fullTurn);
		int minSpeed = FastMath.toFixed(7);
		int maxSpeed = FastMath.toFixed(9);
		this.speed = game.random.between(minSpeed, maxSpeed);
		this.timer = FastMath.toFixed(8);
	}

	@Override
	public final void draw(Canvas2 canvas) {
		// On the first draw the limit is 9: a target 30 degrees to the left turns the heading by
		// 9, and a later draw may cover the rest.
		this.timer = FastMath.toFixed(1) + this.timer;
		int dx = FastMath.toFixed(this.bounds.x + this.bounds.width / 2) - this.offsetX;
		int turn = FastMath.atan2(FastMath.toFixed(this.bounds.y + this.bounds.height / 2) - this.offsetY, dx)
				- this.angle;

		// normalise the turn into (-180, 180]
		int lower = 0 - FastMath.toFixed(180);
		for (; turn <= lower; turn += FastMath.toFixed(360)) {
		}
		int upper = FastMath.toFixed(180);
		for (; turn > upper; turn -= FastMath.toFixed(360)) {
		}

		// A turn of zero leaves the heading unchanged.
		if (turn > 0) {
			this.angle = MathUtil.min(this.timer, turn) + this.angle;
		} else if (turn < 0) {
			int step = MathUtil.min(this.timer, 0 - turn);
			this.angle -= step;
		}

		int cos = FastMath.cos(this.angle);
		this.offsetX = FastMath.mul(this.speed, cos) + this.offsetX;
		int sin = FastMath.sin(this.angle);
		this.offsetY = FastMath.mul(this.speed, sin) + this.offsetY;
		this.sprite.setPosition(this.offsetX, this.offsetY);
		this.sprite.draw(canvas, 0, 0);
		int x = FastMath.toInt(this.offsetX);
		int y = FastMath.toInt(this.offsetY);
		// The test comes after drawing, so the frame that reaches the target is still shown.
		if (this.bounds.contains(x, y)) {
			this.finished = true;
		}
	}
}
