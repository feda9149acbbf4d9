package brinetec.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import brinetec.base.AppBase;
import brinetec.gl2.GLStateCache;
import brinetec.gl2.Texture;
import brinetec.render2.SpriteBatch;
import brinetec.render2.SpriteDrawer;

/**
 * The drawing surface of one frame: GameRenderer makes one per frame and sets gl to the GL10 it was
 * handed. Coordinates are layout pixels; each draw goes out at once, a little nearer than the one
 * before (scale holds the depth of the next draw and starts each frame at 1024), inside the current
 * clip. Colours are ARGB ints.
 *
 * The static helpers pack two values into one int, or make a tint colour from a colour and an
 * alpha; callers name each of these in many ways, and every such name here does what pack or
 * tint does.
 */
public final class Canvas2 extends AppBase
{
	/** Textures loaded from encoded bytes use linear filtering when set. */
	public static boolean linearFilter = true;
	/** Depth of the next draw; GameRenderer sets 1024 at the start of each frame. */
	public static float scale = 1024.0F;
	/** Depth of the draw going out now, read by SpriteDrawer. */
	public static float currentDepth = 1024.0F;
	static final float DEPTH_STEP = 0.01F;

	static int fontSize = 14;
	static int anchor = 3;

	static SpriteBatch batch;
	static final SpriteDrawer drawer = new SpriteDrawer();
	static final HashMap<String, Sprite> textCache = new HashMap<String, Sprite>();
	static FloatBuffer shapeVertices;
	static FloatBuffer shapeColors;

	public GL10 gl;
	public int color = -1;
	Rect clip = new Rect(0, 0, ScreenMetrics.getLayoutWidth(), ScreenMetrics.getLayoutHeight());
	ObjectList saved = new ObjectList();

	// --- packing ---------------------------------------------------------------------------------

	/** a in the high 16 bits, b in the low 16; each is cut to a short. */
	public static int pack(int a, int b)
	{
		return (a << 16) | (b & 0xFFFF);
	}

	/** The high half of a packed value, as a signed short. */
	public static int high(int packed)
	{
		return packed >> 16;
	}

	/** The low half of a packed value, as a signed short. */
	public static int low(int packed)
	{
		return (short) packed;
	}

	public static int packSize(int a, int b) { return pack(a, b); }
	public static int createRect(int a, int b) { return pack(a, b); }
	public static int computeFlags(int a, int b) { return pack(a, b); }
	public static int computeBounds(int a, int b) { return pack(a, b); }
	public static int makeRect(int a, int b) { return pack(a, b); }
	public static int makeClip(int a, int b) { return pack(a, b); }
	public static int packPoint(int a, int b) { return tint(a, b); }
	public static int rect(int a, int b) { return pack(a, b); }
	public static int rectOf(int a, int b) { return pack(a, b); }
	public static int anchorOf(int a, int b) { return pack(a, b); }
	public static int createBounds(int a, int b) { return pack(a, b); }
	public static int sizeOf(int a, int b) { return pack(a, b); }
	public static int drawStyle(int a, int b) { return pack(a, b); }
	public static int computeAnchor(int a, int b) { return pack(a, b); }
	public static int makeDrawState(int a, int b) { return pack(a, b); }
	public static int clipFor(int a, int b) { return pack(a, b); }
	public static int toPoint(int a, int b) { return tint(a, b); }
	public static int makeSize(int a, int b) { return pack(a, b); }
	public static int boundsOf(int a, int b) { return pack(a, b); }
	public static int transformOf(int a, int b) { return pack(a, b); }
	public static int computeScale(int a, int b) { return pack(a, b); }
	public static int layoutFlags(int a, int b) { return pack(a, b); }
	public static int renderFlags(int a, int b) { return pack(a, b); }
	public static int getRegion(int a, int b) { return pack(a, b); }
	public static int fitRect(int a, int b) { return pack(a, b); }
	public static int packRenderState(int a, int b) { return pack(a, b); }
	public static int toSize(int a, int b) { return pack(a, b); }
	public static int ofSize(int a, int b) { return pack(a, b); }
	public static int combineStyles(int a, int b) { return pack(a, b); }
	public static int packAnchor(int a, int b) { return pack(a, b); }
	public static int getViewport(int a, int b) { return pack(a, b); }
	public static int originOf(int a, int b) { return pack(a, b); }
	public static int computeSize(int a, int b) { return pack(a, b); }
	public static int fitSize(int a, int b) { return pack(a, b); }
	public static int fit(int a, int b) { return pack(a, b); }
	public static int packFlags(int a, int b) { return tint(a, b); }
	public static int calcScale(int a, int b) { return pack(a, b); }
	public static int scaleFit(int a, int b) { return pack(a, b); }
	public static int fitScale(int a, int b) { return pack(a, b); }
	public static int measure(int a, int b) { return pack(a, b); }
	public static int computeOffset(int a, int b) { return pack(a, b); }
	public static int offsetFor(int a, int b) { return pack(a, b); }
	public static int toOffset(int a, int b) { return tint(a, b); }
	public static int hitTest(int a, int b) { return pack(a, b); }
	public static int viewport(int a, int b) { return pack(a, b); }
	public static int pointerState(int a, int b) { return pack(a, b); }
	public static int drawStateOf(int a, int b) { return pack(a, b); }
	public static int createClip(int a, int b) { return pack(a, b); }
	public static int layerMask(int a, int b) { return pack(a, b); }
	public static int combineAnchor(int a, int b) { return tint(a, b); }
	public static int combine(int a, int b) { return pack(a, b); }
	public static int fadeAlpha(int a, int b) { return pack(a, b); }
	public static int scaleFor(int a, int b) { return pack(a, b); }

	/** Right minus left. */
	public static int spanWidth(int right, int left)
	{
		return right - left;
	}

	public static int orBits(int flags, int bits)
	{
		return flags | bits;
	}

	/** Frame flags moved on by the elapsed time. */
	public static int stepAnimation(int flags, int elapsed)
	{
		return flags + elapsed;
	}

	/** Frame flags set to the given frame. */
	public static int setAnimation(int flags, int frame)
	{
		return frame;
	}

	// --- colours ---------------------------------------------------------------------------------

	public static int argb(int a, int r, int g, int b)
	{
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public static int getAlpha(int color)
	{
		return color >>> 24;
	}

	public static int alphaOf(int color) { return getAlpha(color); }
	public static int scale(int color) { return getAlpha(color); }

	/**
	 * A tint from a colour and an alpha level, given in either order: a value from 0 to 255 is an
	 * alpha level, anything else an ARGB colour. A colour and a level give the colour with that
	 * alpha; two levels give white at their product (a fade inside a fading parent); two colours
	 * give the first.
	 */
	public static int tint(int a, int b)
	{
		boolean aLevel = a >= 0 && a <= 255;
		boolean bLevel = b >= 0 && b <= 255;
		if (aLevel && bLevel)
		{
			return (a * b / 255) << 24 | 0xFFFFFF;
		}
		if (bLevel)
		{
			return (a & 0xFFFFFF) | b << 24;
		}
		if (aLevel)
		{
			return (b & 0xFFFFFF) | a << 24;
		}
		return a;
	}

	public static int blend(int a, int b) { return tint(a, b); }
	public static int withAlpha(int a, int b) { return tint(a, b); }
	public static int mixAlpha(int a, int b) { return tint(a, b); }
	public static int blendAlpha(int a, int b) { return tint(a, b); }
	public static int combineAlpha(int a, int b) { return tint(a, b); }
	public static int applyAlpha(int a, int b) { return tint(a, b); }
	public static int mixColor(int a, int b) { return tint(a, b); }
	public static int setAlpha(int a, int b) { return tint(a, b); }
	public static int mix(int a, int b) { return tint(a, b); }
	public static int packColor(int a, int b) { return tint(a, b); }
	public static int toColor(int a, int b) { return tint(a, b); }
	public static int blendColor(int a, int b) { return tint(a, b); }
	public static int mixOpacity(int a, int b) { return tint(a, b); }
	public static int toArgb(int a, int b) { return tint(a, b); }
	public static int scale(int a, int b) { return tint(a, b); }
	public static int computeAlpha(int a, int b) { return tint(a, b); }
	public static int scaleAlpha(int a, int b) { return tint(a, b); }
	public static int mixTint(int a, int b) { return tint(a, b); }
	public static int combineColor(int a, int b) { return tint(a, b); }
	public static int colorWithAlpha(int a, int b) { return tint(a, b); }
	public static int makeTint(int a, int b) { return tint(a, b); }
	public static int stringWidth(int a, int b) { return tint(a, b); }

	/** The colour with its alpha multiplied by level / 255. */
	public static int mulAlpha(int color, int level)
	{
		return (color & 0xFFFFFF) | (getAlpha(color) * level / 255) << 24;
	}

	public static int withRed(int color, int red)
	{
		return (color & 0xFF00FFFF) | (red & 0xFF) << 16;
	}

	public static int withGreen(int color, int green)
	{
		return (color & 0xFFFF00FF) | (green & 0xFF) << 8;
	}

	public static int withBlue(int color, int blue)
	{
		return (color & 0xFFFFFF00) | (blue & 0xFF);
	}

	/** The colour halfway between two colours, channel by channel. */
	public static int gradient(int top, int bottom)
	{
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8)
		{
			int c = ((top >>> shift & 0xFF) + (bottom >>> shift & 0xFF)) / 2;
			result |= c << shift;
		}
		return result;
	}

	/** White whose alpha rises from 0 at tick 0 to 255 at length. */
	public static int alphaAt(int tick, int length)
	{
		int level = length <= 0 ? 255 : MathUtil.clamp(tick * 255 / length, 0, 255);
		return level << 24 | 0xFFFFFF;
	}

	public static int fadeColor(int tick, int length) { return alphaAt(tick, length); }

	/** White whose alpha swings between 55 and 255 and back every 20 ticks after start. */
	public static int pulse(int tick, int start)
	{
		int phase = Math.abs(tick - start) % 20;
		int level = 55 + (phase < 10 ? phase : 20 - phase) * 20;
		return level << 24 | 0xFFFFFF;
	}

	// --- text settings ---------------------------------------------------------------------------

	/** Pixel size of the text drawn next. */
	public static void setFont(int size)
	{
		fontSize = size;
	}

	public static void setFontSize(int size) { setFont(size); }
	public static void setTextSize(int size) { setFont(size); }
	public static void selectFont(int size) { setFont(size); }
	public static void setPaintSize(int size) { setFont(size); }
	public static void setClip(int size) { setFont(size); }
	public static void setStyle(int size) { setFont(size); }

	public static int getClip()
	{
		return fontSize;
	}

	public static int getTextHeight()
	{
		return fontSize;
	}

	/** Anchor bits of the short drawText form: 1 centre, 4 left, 8 right; 2 middle, 16 top, 32 bottom. */
	public static void setAnchor(int bits)
	{
		anchor = bits;
	}

	static Paint paint(int color)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(fontSize);
		p.setColor(color);
		return p;
	}

	/** Text as it shows: the colour marks `cRRGGBB and `C are left out. */
	static String plain(TextString text)
	{
		String s = text == null || text.value == null ? "" : text.value;
		return s.replaceAll("`c[0-9a-fA-F]{6}", "").replace("`C", "");
	}

	public static int measureText(TextString text)
	{
		return (int) Math.ceil(paint(-1).measureText(plain(text)));
	}

	public static int textWidth(TextString text) { return measureText(text); }

	public int stringWidth(TextString text)
	{
		return measureText(text);
	}

	// --- clip and state --------------------------------------------------------------------------

	/** Keeps the clip, to be put back by restore. */
	public void save()
	{
		this.saved.add(new Rect(this.clip.x, this.clip.y, this.clip.width, this.clip.height));
	}

	public void restore()
	{
		int last = this.saved.size() - 1;
		if (last >= 0)
		{
			this.clip = (Rect) this.saved.get(last);
			this.saved.removeAt(last);
		}
	}

	/** Narrows the clip to its overlap with the given rectangle. */
	public void clipRect(int x, int y, int width, int height)
	{
		int left = Math.max(this.clip.x, x);
		int top = Math.max(this.clip.y, y);
		int right = Math.min(this.clip.x + this.clip.width, x + width);
		int bottom = Math.min(this.clip.y + this.clip.height, y + height);
		this.clip = new Rect(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
	}

	public void clip(int x, int y, int width, int height)
	{
		clipRect(x, y, width, height);
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	// --- drawing ---------------------------------------------------------------------------------

	static void nextDepth()
	{
		currentDepth = scale;
		scale -= DEPTH_STEP;
	}

	/** Sends one queued quad to GL at once. */
	void send()
	{
		if (batch == null)
		{
			batch = new SpriteBatch();
		}
		drawer.draw(batch, true);
		batch.render(this.gl);
		batch.resetBuffers();
		drawer.clearTexture();
	}

	/**
	 * The sprite centred at x, y, turned by rotation degrees, mirrored when flipped, scaled by
	 * scaleX and scaleY in ten-thousandths, tinted with color. Nothing shows until its texture has
	 * loaded.
	 */
	public void drawSprite(Sprite sprite, int x, int y, int rotation, boolean flipped, int scaleX, int scaleY, int color)
	{
		if (sprite == null || !sprite.draw(this.gl))
		{
			return;
		}
		nextDepth();
		drawer.setSpriteParams(sprite, x, y, rotation, flipped, scaleX / 10000.0F, scaleY / 10000.0F, color, this.clip);
		send();
	}

	public void drawImage(Sprite sprite, int x, int y, int rotation, int scaleX, int scaleY, int color)
	{
		drawSprite(sprite, x, y, rotation, false, scaleX, scaleY, color);
	}

	/** The part srcX, srcY, srcWidth, srcHeight of the sprite stretched over the given rectangle. */
	public void drawImage(Sprite sprite, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int width, int height, int color)
	{
		if (sprite == null || !sprite.draw(this.gl))
		{
			return;
		}
		nextDepth();
		drawer.setSpriteRegion(sprite, srcX, srcY, srcWidth, srcHeight, x, y, width, height, color, this.clip);
		send();
	}

	/** The same, from a board's picture; nothing shows while it has none. */
	public void drawImage(brinetec.graphics.Board board, int srcX, int srcY, int srcWidth, int srcHeight, int x, int y, int width, int height, int color)
	{
		if (board != null && board.image != null)
		{
			drawImage(board.image.sprite, srcX, srcY, srcWidth, srcHeight, x, y, width, height, color);
		}
	}

	void shape(int mode, float[] xy, int color)
	{
		int n = xy.length / 2;
		if (shapeVertices == null || shapeVertices.capacity() < n * 3)
		{
			shapeVertices = ByteBuffer.allocateDirect(Math.max(n, 8) * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			shapeColors = ByteBuffer.allocateDirect(Math.max(n, 8) * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		nextDepth();
		shapeVertices.clear();
		shapeColors.clear();
		float r = (color >> 16 & 0xFF) / 255.0F;
		float g = (color >> 8 & 0xFF) / 255.0F;
		float b = (color & 0xFF) / 255.0F;
		float a = (color >>> 24) / 255.0F;
		for (int i = 0; i < n; i++)
		{
			shapeVertices.put(xy[i * 2]).put(xy[i * 2 + 1]).put(currentDepth);
			shapeColors.put(r).put(g).put(b).put(a);
		}
		shapeVertices.position(0);
		shapeColors.position(0);
		GL10 gl = this.gl;
		float sx = (float) ScreenMetrics.getScreenWidth() / ScreenMetrics.getLayoutWidth();
		float sy = (float) ScreenMetrics.getScreenHeight() / ScreenMetrics.getLayoutHeight();
		GLStateCache.setScissor((int) (sx * this.clip.x),
				(int) (sy * (ScreenMetrics.getLayoutHeight() - this.clip.y - this.clip.height)),
				(int) (sx * this.clip.width), (int) (sy * this.clip.height));
		GLStateCache.setBlendAlpha();
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, shapeVertices);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, shapeColors);
		gl.glDrawArrays(mode, 0, n);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void fillRect(int x, int y, int width, int height, int color)
	{
		shape(GL10.GL_TRIANGLE_STRIP, new float[] { x, y, x + width, y, x, y + height, x + width, y + height }, color);
	}

	public void drawRect(int x, int y, int width, int height, int color)
	{
		shape(GL10.GL_LINE_LOOP, new float[] { x, y, x + width, y, x + width, y + height, x, y + height }, color);
	}

	public void drawLine(int x1, int y1, int x2, int y2, int color)
	{
		shape(GL10.GL_LINES, new float[] { x1, y1, x2, y2 }, color);
	}

	/** Fills the whole clip. */
	public void clear(int color)
	{
		fillRect(this.clip.x, this.clip.y, this.clip.width, this.clip.height, color);
	}

	public void fill(int color)
	{
		clear(color);
	}

	/** A sprite holding the text drawn in color with a one-pixel outline, made once per look. */
	static Sprite textSprite(String text, int color, int outline)
	{
		String key = fontSize + "|" + color + "|" + outline + "|" + text;
		Sprite sprite = textCache.get(key);
		if (sprite == null)
		{
			Paint fill = paint(color);
			Paint.FontMetricsInt fm = fill.getFontMetricsInt();
			int w = Math.max(1, (int) Math.ceil(fill.measureText(text)) + 2);
			int h = Math.max(1, fm.descent - fm.ascent + 2);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			if ((outline >>> 24) != 0)
			{
				Paint edge = paint(outline);
				for (int d = 0; d < 4; d++)
				{
					c.drawText(text, 1 + (d == 0 ? -1 : d == 1 ? 1 : 0), 1 - fm.ascent + (d == 2 ? -1 : d == 3 ? 1 : 0), edge);
				}
			}
			c.drawText(text, 1, 1 - fm.ascent, fill);
			sprite = new Sprite();
			sprite.imageData = J2meToAndriod.Image.createImage(new Texture(bitmap, true), w, h);
			sprite.loaded = true;
			// Changing texts (timers, counters) would fill the cache; dropped textures are freed
			// when collected.
			if (textCache.size() >= 256)
			{
				textCache.clear();
			}
			textCache.put(key, sprite);
		}
		return sprite;
	}

	/**
	 * Text at x, y placed by anchor bits (1 centre, 8 right, else left; 2 middle, 32 bottom, else
	 * top); '|' starts a new line.
	 */
	void text(TextString text, int color, int outline, int x, int y, int bits)
	{
		String[] lines = plain(text).split("\\|");
		int lineHeight = fontSize + 2;
		int total = lineHeight * lines.length;
		int top = (bits & 2) != 0 ? y - total / 2 : ((bits & 32) != 0 ? y - total : y);
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].length() == 0)
			{
				continue;
			}
			Sprite sprite = textSprite(lines[i], color, outline);
			int w = sprite.getWidth();
			int h = sprite.getHeight();
			int left = (bits & 1) != 0 ? x - w / 2 : ((bits & 8) != 0 ? x - w : x);
			drawSprite(sprite, left + w / 2, top + i * lineHeight + h / 2, 0, false, 10000, 10000, -1);
		}
	}

	/** Text at x, y in color with an outline, placed by the anchor set with setAnchor. */
	public void drawText(TextString text, int x, int y, int color, int outline, int flags)
	{
		text(text, color, outline, x, y, anchor);
	}

	/**
	 * Text in color with an outline, placed in the box x, y, width, height by anchor bits: 1 centres
	 * across, 8 right; 2 centres down, 32 bottom.
	 */
	public void drawText(TextString text, int color, int outline, int x, int y, int width, int height, int flags, int bits)
	{
		int ax = (bits & 1) != 0 ? x + width / 2 : ((bits & 8) != 0 ? x + width : x);
		int ay = (bits & 2) != 0 ? y + height / 2 : ((bits & 32) != 0 ? y + height : y);
		text(text, color, outline, ax, ay, bits);
	}

	public void drawNumber(TextString text, int color, int outline, int x, int y, int width, int height, int flags, int bits)
	{
		drawText(text, color, outline, x, y, width, height, flags, bits);
	}

	public void drawString(TextString text, int x, int y, int color, int outline, int flags)
	{
		drawText(text, x, y, color, outline, flags);
	}

	public void drawString(TextString text, int color, int outline, int x, int y, int width, int height, int flags, int bits)
	{
		drawText(text, color, outline, x, y, width, height, flags, bits);
	}
}
