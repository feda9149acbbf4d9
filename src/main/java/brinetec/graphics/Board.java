package brinetec.graphics;

import brinetec.base.AppBase;
import brinetec.util.Canvas2;
import brinetec.util.Dimension;
import brinetec.util.ObjectList;
import brinetec.util.Rect;

/**
 * One animated picture on screen, drawn from an animation resource (Music): where it is (x, y
 * with an offset), how it is drawn (scale and rotation in ten-thousandths, of 1 and of a degree, tint colour,
 * facing) and which animation and frame it shows. update moves the frame on; an animation that
 * doesn't loop ends on its last frame and then counts as done.
 *
 * Callers reach the resource under many names (resource, source, loader, ...); all of them hold
 * the same Music, set by bind.
 */
public class Board extends AppBase
{
	public Music image;
	public Music resource;
	public Music source;
	public Music animation;
	public Music loader;
	public Music trigger;
	public Music queue;
	public Music asset;
	public Music assets;
	public Music texture;
	public Music imageLoader;
	public Music bitmap;
	public Music sheet;
	public Music music;
	public Music model;
	public Music root;
	public Music grid;
	public Music frames;
	public Music data;
	public Music tiles;
	public Music cells;
	public Music region;
	public Music template;
	public Music config;
	public Music ready;
	public Music releasedMask;

	public int x;
	public int y;
	public int posX;
	public int posY;
	public int baseX;
	public int baseY;
	public int offsetX;
	public int offsetY;
	public int originX;
	public int originY;
	public int targetX;
	public int targetY;
	public int width;
	public int height;
	public int altitude;
	public int elevation;
	public int worldX;
	public int worldY;
	public Rect hitBox = new Rect();
	public int depth;
	public int zOrder;
	public Rect bounds = new Rect();
	public Dimension size = new Dimension();
	public ObjectList sprites = new ObjectList();
	public ObjectList children = new ObjectList();

	public int scaleX = 10000;
	public int scaleY = 10000;
	public int scale = 10000;
	public int zoom = 10000;
	public int targetScale = 10000;
	public int currentScale = 10000;
	public int rotation;
	public int angle;
	public int facing;
	public boolean flipped;
	public int color = -1;
	public int alpha = -1;
	public int tint = -1;
	public int alphaTarget = 255;
	public boolean visible = true;
	public boolean active = true;
	public boolean enabled = true;
	public boolean clipEnabled;

	public int kind;
	public int mode;
	public int state;
	public int nextState;
	public int status;
	public int action;
	public int frame;
	public int frameCount = 1;
	public int frameWidth;
	public int frameHeight;
	public boolean loop = true;
	public boolean done;
	/** Set once the actor that owns this board has left the map (an arrow over it then goes). */
	public boolean removed;
	public int flags;
	public int anchor;
	public int timer;
	public int delay;
	public int duration;
	public int remaining;
	public int timeLeft;
	public int loopTime;
	public int loopDelay;
	public int durationMs;
	public int delayMs;
	public int velocityX;
	public int velocityY;
	public int speedX;
	public int speedY;
	public int speedZ;
	public int power;
	public int powerTarget;
	public int target;
	public int current;
	public int progress;

	/** Timing that screens set on a board they animate: frame time, hold and fade, life. */
	public int interval;
	public int period;
	public int frameTime;
	public int frameDelay;
	public int holdTime;
	public int fadeTime;
	public int playCount;
	public int playMode;
	public int loopMode;
	public int drawMode;
	public int speed;
	public int baseSpeed;
	public int ticks;
	public int frameCounter;
	public int frameStart;
	public int frameEnd;
	public int frameColumn;
	public int frameRow;
	public int lifetime;
	public int maxLifetime;
	public int lifeSpan;
	public int lifeLeft;
	public int hp;
	public int maxHp;
	public int value;
	public int stage;
	public int command;
	public int moveState;
	public int nextMode = -1;
	public int opacity;
	public int alphaB;
	/** Where screens keep the board: pinned, on screen, sorted by, lifted by, in tiles. */
	public int fixedX;
	public int fixedY;
	public int viewX;
	public int viewY;
	public int cursorX;
	public int cursorY;
	public int anchorX;
	public int anchorY;
	public int dx;
	public int dy;
	public int tileX;
	public int tileY;
	public int display;
	public int uiPool;
	public int sortY;
	public int scrollY;
	public int lift;
	public int baseZ;
	public int originZ;
	public int baseDepth;
	public short layer;
	public short velX;
	public short velY;
	public short animId;
	public short animMode;
	public byte mirror;
	public int baseScale = 10000;
	public int baseZoom = 10000;
	public int targetZoom = 10000;
	public Dimension frameSize = this.size;
	public Dimension mapSize = this.size;
	/** Boards carried by this one (the items an actor holds). */
	public ObjectList items = new ObjectList();

	/** A board showing the given resource. */
	public static Board create(Music resource)
	{
		Board board = new Board();
		board.bind(resource);
		return board;
	}

	public static Board load(Music resource)
	{
		return create(resource);
	}

	public static Board fromMusic(Music resource)
	{
		return create(resource);
	}

	public static Board cloneFrom(Music resource)
	{
		return create(resource);
	}

	/** A new board on the same resource, placed and drawn as the given one. */
	public static Board cloneFrom(Board other)
	{
		Board board = create(other.image);
		board.x = other.x;
		board.y = other.y;
		board.scaleX = other.scaleX;
		board.scaleY = other.scaleY;
		board.color = other.color;
		board.mode = other.mode;
		return board;
	}

	/** Holds the resource under each of its names and takes its size. */
	public void bind(Music resource)
	{
		this.image = resource;
		this.resource = resource;
		this.source = resource;
		this.animation = resource;
		this.loader = resource;
		this.trigger = resource;
		this.queue = resource;
		this.asset = resource;
		this.assets = resource;
		this.texture = resource;
		this.imageLoader = resource;
		this.bitmap = resource;
		this.sheet = resource;
		this.music = resource;
		this.model = resource;
		this.root = resource;
		this.grid = resource;
		this.frames = resource;
		this.data = resource;
		this.tiles = resource;
		this.cells = resource;
		this.region = resource;
		this.template = resource;
		this.config = resource;
		this.ready = resource;
		this.releasedMask = resource;
		if (resource != null)
		{
			this.width = resource.getWidth();
			this.height = resource.getHeight();
			this.size.width = this.width;
			this.size.height = this.height;
			this.bounds = new Rect(-this.width / 2, -this.height / 2, this.width, this.height);
			this.sprites = resource.sprites;
			// The pieces are the board's children too (a sky's door slots, a door's frame).
			this.children = resource.sprites;
		}
	}

	// --- place -------------------------------------------------------------------------------

	public void setPosition(int x, int y)
	{
		setPosition(x, y, this.altitude);
	}

	/** The place is kept under its names, x/y and posX/posY (the map reads the latter), and y as sortY (the depth a scene sorts by). */
	public void setPosition(int x, int y, int altitude)
	{
		this.x = x;
		this.y = y;
		this.posX = x;
		this.posY = y;
		this.sortY = y;
		this.altitude = altitude;
	}

	public void moveTo(int x, int y) { setPosition(x, y); }
	public void moveTo(int x, int y, int altitude) { setPosition(x, y, altitude); }
	public void setPos(int x, int y) { setPosition(x, y); }
	public void setScreenPosition(int x, int y) { setPosition(x, y); }

	public void moveBy(int dx, int dy)
	{
		setPosition(this.x + dx, this.y + dy);
	}
	public void place(int x, int y) { setPosition(x, y); }
	public void place(int x, int y, int altitude) { setPosition(x, y, altitude); }
	public void placeAt(int x, int y, int altitude) { setPosition(x, y, altitude); }
	public void attach(int x, int y, int altitude) { setPosition(x, y, altitude); }

	public void setOffset(int x, int y)
	{
		this.offsetX = x;
		this.offsetY = y;
	}

	/** Draw order among boards of one layer. */
	public void setLayer(int layer)
	{
		this.zOrder = layer;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void placeAt(int x, int y) { setPosition(x, y); }
	public void centerAt(int x, int y) { setPosition(x, y); }
	public void scrollTo(int x, int y) { setPosition(x, y); }

	/** Pins the board at a screen x or y: the place it is drawn at. */
	public void setFixedX(int x)
	{
		this.fixedX = x;
		this.x = x;
	}

	public void setFixedY(int y)
	{
		this.fixedY = y;
		this.y = y;
	}

	public void setPosX(int x)
	{
		this.posX = x;
		this.x = x;
	}

	public void setPosY(int y)
	{
		this.posY = y;
		this.y = y;
	}

	/** Centres the board on x, y of the screen it is laid out on. */
	public void setFocus(int x, int y) { setPosition(x, y); }

	/** Draws the board laid out at its place, relative to left, top. */
	public void layout(Canvas2 canvas, int left, int top) { draw(canvas, left, top); }

	/** Moves the picture up (negative) or down by the given pixels. */
	public void shift(int dy)
	{
		this.offsetY += dy;
	}

	/** Heads for x, y over the given time, in the same units as duration. */
	public void animateTo(int x, int y, int duration)
	{
		this.targetX = x;
		this.targetY = y;
		this.duration = duration;
	}

	/** The altitude moves by the vertical speed (velocityX); callers then add gravity to that speed. */
	public void applyGravity()
	{
		this.altitude += this.velocityX;
	}

	/** Draw mode and flags for the next draw; (0, 0) sets them back. */
	public void configure(int mode, int flags)
	{
		this.drawMode = mode;
		this.flags = flags;
	}

	public void setFlag(int flag)
	{
		this.flags |= flag;
	}

	/** Shows the animation of the given level (or side). */
	public void setLevel(int level) { play(level); }

	public void setSequence(int action, int frame) { setFrame(action, frame); }

	/** The map tile the board stands on. */
	public void setCell(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public void setOrigin(int x, int y)
	{
		this.originX = x;
		this.originY = y;
	}

	public void setAnchor(int x, int y)
	{
		setOrigin(x, y);
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}

	/** Moves by the velocity once. */
	public void move()
	{
		setPosition(this.x + this.velocityX, this.y + this.velocityY);
	}

	public void updatePosition() { move(); }

	public void flip()
	{
		this.flipped = !this.flipped;
	}

	/** Facing 0 looks left, any other right (the picture is mirrored). */
	public void setFacing(int facing)
	{
		this.facing = facing;
		this.flipped = facing != 0;
	}

	public void setDirection(int facing) { setFacing(facing); }

	/** A mirror value other than 0 draws the picture mirrored. */
	public void setMirror(int mirror)
	{
		this.flipped = mirror != 0;
	}

	public void setFlipMode(int mirror) { setMirror(mirror); }

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setCount(int count)
	{
		this.frameCount = count > 0 ? count : 1;
	}

	// --- animation ---------------------------------------------------------------------------

	/** Shows the given animation from its first frame, looping. */
	public void play(int action)
	{
		play(action, 0);
	}

	/** Shows the given animation from its first frame; times 0 loops, otherwise it plays once. */
	public void play(int action, int times)
	{
		this.action = action;
		this.frame = 0;
		this.done = false;
		this.loop = times == 0;
	}

	public void setAction(int action) { play(action); }
	public void setAction(int action, int times) { play(action, times); }
	public void setAnim(int action) { play(action); }
	public void restart(int action) { play(action); }
	public void playAction(int action) { play(action); }
	public void playAnimation(int action, int times) { play(action, times); }
	public void setAnim(int action, int times) { play(action, times); }
	public void setAnimation(int action) { play(action); }
	public void playAnimation(int action) { play(action); }
	public void select(int action) { play(action); }
	/** PakAnimation's form: one run of the current animation, which then reports done. */
	public void start(int delay) { play(this.action, 1); }

	public void begin() { start(); }

	public void start()
	{
		this.active = true;
		this.done = false;
	}

	public void stop()
	{
		this.active = false;
	}

	public void reset()
	{
		this.frame = 0;
		this.done = false;
	}

	/** An effect's state: one run of its animation, which then reports done (a mine's light, a dig). */
	public void setState(int state)
	{
		this.state = state;
		play(this.action, 1);
	}

	/** Shows the given frame of an animation: a door's open or shut picture, a sky's first frame. */
	public void setState(int action, int frame)
	{
		setFrame(action, frame);
	}

	public void applyState(int state, int mode)
	{
		this.state = state;
		this.mode = mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setFrame(int action, int frame)
	{
		this.action = action;
		this.frame = frame;
	}

	public void setAnimFrame(int action, int frame) { setFrame(action, frame); }
	public void setActionFrame(int action, int frame) { setFrame(action, frame); }
	public void playFrame(int action, int frame) { setFrame(action, frame); }
	public void playActionFrom(int action, int frame) { setFrame(action, frame); }

	/** One frame on: a looping animation starts over after its last frame, another stops there. */
	public void update()
	{
		if (!this.active || this.done)
		{
			return;
		}
		this.frame++;
		if (this.frame >= this.frameCount)
		{
			if (this.loop)
			{
				this.frame = 0;
			}
			else
			{
				this.frame = this.frameCount - 1;
				this.done = true;
			}
		}
	}

	/** One frame on; true once a one-shot animation has reached its end. */
	public boolean tick() { update(); return this.done; }
	public void step() { update(); }
	public void advance() { update(); }
	public void nextFrame() { update(); }
	public void animate() { update(); }
	public void updateAnimation() { update(); }
	public void updateFrame() { update(); }

	public boolean isDone()
	{
		return this.done;
	}

	/**
	 * Whether a one-shot run has ended. Its callers ask once a tick (PakAnimation, the guild's
	 * portal), so each asking counts one frame of the run.
	 */
	public boolean isFinished()
	{
		if (!this.loop)
		{
			update();
		}
		return this.done;
	}

	public boolean isAnimDone()
	{
		return this.done;
	}

	public boolean isAnimationDone()
	{
		return this.done;
	}

	public boolean isAnimationFinished()
	{
		return this.done;
	}

	/** True once the resource has loaded. */
	public boolean isReady()
	{
		return this.image != null && this.image.isLoaded();
	}

	public void prepare()
	{
		bind(this.image);
	}

	public void refresh()
	{
		bind(this.image);
	}

	/** Width and height of the picture, 0 while there is none. */
	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	/** Two ARGB colours multiplied channel by channel, as GL tints a texture. */
	static int multiply(int a, int b)
	{
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8)
		{
			result |= ((a >>> shift & 0xFF) * (b >>> shift & 0xFF) / 255) << shift;
		}
		return result;
	}

	// --- drawing -----------------------------------------------------------------------------

	/**
	 * Draws the board with its position taken relative to left, top; a picture not there (no art)
	 * shows as a plain box of its size in its tint.
	 */
	public void draw(Canvas2 canvas, int left, int top)
	{
		if (!this.visible)
		{
			return;
		}
		int cx = this.x + this.offsetX - left;
		int cy = this.y + this.offsetY - this.altitude - top;
		int tintColor = multiply(multiply(this.color, this.alpha), this.tint);
		if (this.image != null && this.image.sprite != null)
		{
			canvas.drawSprite(this.image.sprite, cx, cy, this.rotation / 10000, this.flipped, this.scaleX, this.scaleY, tintColor);
		}
		else if (this.width > 0 && this.height > 0)
		{
			int w = this.width * this.scaleX / 10000;
			int h = this.height * this.scaleY / 10000;
			canvas.fillRect(cx - w / 2, cy - h / 2, w, h, multiply(tintColor, 0xFF8080C0));
		}
	}

	/** Drawn at x, y on the screen. */
	public void drawAt(Canvas2 canvas, int x, int y)
	{
		int oldX = this.x;
		int oldY = this.y;
		this.x = x;
		this.y = y;
		draw(canvas, 0, 0);
		this.x = oldX;
		this.y = oldY;
	}

	public void render(Canvas2 canvas, int left, int top) { draw(canvas, left, top); }
	public void renderAt(Canvas2 canvas, int x, int y) { drawAt(canvas, x, y); }
	public void paint(Canvas2 canvas, int left, int top) { draw(canvas, left, top); }

	/** The board's shadow alone: a dark flat box on the ground under it, relative to left, top. */
	public void drawShadow(Canvas2 canvas, int left, int top)
	{
		if (!this.visible || this.width <= 0)
		{
			return;
		}
		int w = this.width * this.scaleX / 10000;
		int h = Math.max(2, w / 4);
		canvas.fillRect(this.x + this.offsetX - left - w / 2, this.y + this.offsetY - top - h / 2, w, h, 0x60000000);
	}
	public void paintAt(Canvas2 canvas, int x, int y) { drawAt(canvas, x, y); }

	/** Drawn with its position relative to left, top, inside width by height. */
	public void draw(Canvas2 canvas, int left, int top, int width, int height)
	{
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		draw(canvas, left, top);
		canvas.restore();
	}

	/**
	 * A camera's draw: the board's world position is taken relative to left, top, then scaled by
	 * zoom / zoomBase about drawX, drawY.
	 */
	public void drawScaled(Canvas2 canvas, int drawX, int drawY, int left, int top, int zoom, int zoomBase)
	{
		draw(canvas, drawX, drawY, left, top, zoom, zoomBase);
	}

	public void render(Canvas2 canvas, int drawX, int drawY, int left, int top, int zoom, int zoomBase)
	{
		draw(canvas, drawX, drawY, left, top, zoom, zoomBase);
	}

	public void paint(Canvas2 canvas, int drawX, int drawY, int left, int top, int zoom, int zoomBase)
	{
		draw(canvas, drawX, drawY, left, top, zoom, zoomBase);
	}

	public void draw(Canvas2 canvas, int drawX, int drawY, int left, int top, int zoom, int zoomBase)
	{
		int oldX = this.x;
		int oldY = this.y;
		int oldScaleX = this.scaleX;
		int oldScaleY = this.scaleY;
		if (zoomBase != 0)
		{
			this.x = drawX + (oldX - left) * zoom / zoomBase;
			this.y = drawY + (oldY - top) * zoom / zoomBase;
			this.scaleX = oldScaleX * zoom / zoomBase;
			this.scaleY = oldScaleY * zoom / zoomBase;
		}
		draw(canvas, 0, 0);
		this.x = oldX;
		this.y = oldY;
		this.scaleX = oldScaleX;
		this.scaleY = oldScaleY;
	}
}
