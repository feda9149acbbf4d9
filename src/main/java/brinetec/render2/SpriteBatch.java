/*
 * Collects textured quads into native position, colour and texture-coordinate buffers and draws
 * them with one indexed call. Callers add one quad of four vertices per addVertices call. render
 * then binds textureId, scissors to viewport scaled from layout to screen size, and draws
 * spriteCount quads. resetBuffers rewinds everything for the next batch. When more quads arrive
 * than fit, capacity doubles and the index buffer is rebuilt.
 */
package brinetec.render2;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import brinetec.base.Element;
import brinetec.gl2.BufferUtil;
import brinetec.gl2.GLStateCache;
import brinetec.gl2.NativeBuffer;
import brinetec.util.ErrorReporter;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;

public final class SpriteBatch extends Element {
	public static int defaultCapacity = 500;
	public static int blendNormal = 0;
	public static int blendPremultiplied = 1;
	/**
	 * Starts at -1, so the first allocate always runs.
	 */
	public int capacity = -1;
	public int textureId;
	public int blendMode;
	public boolean dirty = false;
	public int spriteCount;
	public NativeBuffer positionBuffer;
	public NativeBuffer colorBuffer;
	public NativeBuffer texCoordBuffer;
	public ShortBuffer indexBuffer;
	Rect viewport = new Rect(0, 0, ScreenMetrics.getLayoutWidth(),
			ScreenMetrics.getLayoutHeight());

	public SpriteBatch() {
		allocate(defaultCapacity);
	}

	private void allocate(int initialCapacity) {
		int _initialCapacity = initialCapacity;
		if (initialCapacity == -1) {
			_initialCapacity = defaultCapacity;
		}

		if (this.capacity != defaultCapacity) {
			this.capacity = _initialCapacity;
			// Per quad: 4 vertices of 3 position, 4 colour and 2 texture floats. With 500 quads
			// the sizes are 6000, 8000 and 4000.
			this.positionBuffer = new NativeBuffer(_initialCapacity * 4 * 3);
			this.colorBuffer = new NativeBuffer(_initialCapacity * 4 * 4);
			this.texCoordBuffer = new NativeBuffer(_initialCapacity * 4 * 2);
			this.spriteCount = 0;
			this.indexBuffer = BufferUtil.createShortBuffer(_initialCapacity
					* 6);

			// two triangles per quad
			for (int quad = 0; quad < _initialCapacity; ++quad) {
				// Quad n uses vertices 4n to 4n+3 as triangles (0,1,2) and (1,2,3); quad 2 gets
				// indices 8,9,10,9,10,11.
				this.indexBuffer.put(quad * 6 + 0, (short) (quad * 4 + 0));
				this.indexBuffer.put(quad * 6 + 1, (short) (quad * 4 + 1));
				this.indexBuffer.put(quad * 6 + 2, (short) (quad * 4 + 2));
				this.indexBuffer.put(quad * 6 + 3, (short) (quad * 4 + 1));
				this.indexBuffer.put(quad * 6 + 4, (short) (quad * 4 + 2));
				this.indexBuffer.put(quad * 6 + 5, (short) (quad * 4 + 3));
			}
			return;
		}
	}

	public final void resetBuffers() {
		this.dirty = false;
		this.positionBuffer.rewind();
		this.colorBuffer.rewind();
		this.texCoordBuffer.rewind();
		((Buffer) this.indexBuffer).position(0);
		this.spriteCount = 0;
		// If addVertices doubled capacity, this shrinks the buffers back to defaultCapacity; at
		// defaultCapacity allocate does nothing.
		this.allocate(defaultCapacity);
	}

	public final void render(GL10 gl) {
		if (this.spriteCount > 0) {
			gl.glLoadIdentity();
			// Scale factors map layout units to screen pixels; for example, a 480-wide layout on a
			// 960-pixel screen gives 2. Only scaleX is raised to at least 1.
			float scaleX = 1.0F;
			scaleX *= 1.0F * (float) ScreenMetrics.getScreenWidth()
					/ (float) ScreenMetrics.getLayoutWidth();
			float scaleY = 1.0F;
			scaleY *= 1.0F * (float) ScreenMetrics.getScreenHeight()
					/ (float) ScreenMetrics.getLayoutHeight();
			if (scaleX < 1.0F) {
				scaleX = 1.0F;
			}

			// The scissor y is measured from the bottom. With layout height 800, a viewport at y
			// 100 and height 200 gives 800-100-200 = 500 before scaling.
			GLStateCache.setScissor((int) (scaleX * (float) this.viewport.x),
					(int) (scaleY * (float) (ScreenMetrics.getLayoutHeight()
							- this.viewport.y - this.viewport.height)),
					(int) (scaleX * (float) this.viewport.width),
					(int) (scaleY * (float) this.viewport.height));
			GLStateCache.setBlendAlpha();
			gl.glBindTexture(3553, this.textureId);
			this.positionBuffer.rewind();
			this.colorBuffer.rewind();
			this.texCoordBuffer.rewind();
			((Buffer) this.indexBuffer).position(0);
			FloatBuffer positionBuffer = this.positionBuffer.fb;
			FloatBuffer texCoordBuffer = this.texCoordBuffer.fb;
			FloatBuffer colorBuffer = this.colorBuffer.fb;
			gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
			gl.glVertexPointer(3, 5126, 0, positionBuffer);
			gl.glColorPointer(4, 5126, 0, colorBuffer);
			gl.glDrawElements(4, this.spriteCount * 6, 5123, this.indexBuffer);
			return;
		}
	}

	public final void addVertices(float[] vertArray, float[] colorArray,
			float[] texCoordsArray) {
		// The count rises before the check, so the 501st quad grows a 500-quad batch to 1000.
		++this.spriteCount;
		if (this.spriteCount > this.capacity) {
			this.capacity *= 2;

			String message = "Doublesize:" + this.capacity;
			ErrorReporter.report();
			this.positionBuffer.grow();
			this.colorBuffer.grow();
			this.texCoordBuffer.grow();
			// The index buffer is replaced rather than grown, so it is refilled for every quad of
			// the new capacity.
			this.indexBuffer = BufferUtil.createShortBuffer(this.capacity * 6);

			for (int quad = 0; quad < this.capacity; ++quad) {
				this.indexBuffer.put(quad * 6 + 0, (short) (quad * 4 + 0));
				this.indexBuffer.put(quad * 6 + 1, (short) (quad * 4 + 1));
				this.indexBuffer.put(quad * 6 + 2, (short) (quad * 4 + 2));
				this.indexBuffer.put(quad * 6 + 3, (short) (quad * 4 + 1));
				this.indexBuffer.put(quad * 6 + 4, (short) (quad * 4 + 2));
				this.indexBuffer.put(quad * 6 + 5, (short) (quad * 4 + 3));
			}
		}

		this.positionBuffer.putFloats(vertArray);
		this.colorBuffer.putFloats(colorArray);
		this.texCoordBuffer.putFloats(texCoordsArray);
	}
}
