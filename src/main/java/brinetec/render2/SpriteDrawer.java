/*
 * Records one deferred sprite draw and, when replayed, turns it into a quad appended to a
 * SpriteBatch. setSpriteParams stores a centred sprite that is scaled, rotated and optionally
 * mirrored (type 0). setSpriteRegion stores a cropped region placed at an offset with no transform
 * (type 1). Both copy the clip rectangle and the current depth. draw computes four corners,
 * texture coordinates and a colour, then compares texture, blend mode and clip with a static
 * last-used state. On a change it returns true without adding anything, so the caller can flush
 * and call again.
 */
package brinetec.render2;

import android.graphics.Matrix;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.Sprite;

public final class SpriteDrawer extends Element {
	/**
	 * Scratch matrix and corner arrays shared by every draw call instead of being allocated each
	 * time; their contents hold only until the next draw.
	 */
	static Matrix tempMatrix = new Matrix();
	static float[] mappedCornerA = new float[]{0.0F, 0.0F};
	static float[] mappedCornerB = new float[]{0.0F, 0.0F};
	static float[] mappedCornerC = new float[]{0.0F, 0.0F};
	static float[] mappedCornerD = new float[]{0.0F, 0.0F};
	static float[] localCornerA = new float[]{0.0F, 0.0F};
	static float[] localCornerB = new float[]{0.0F, 0.0F};
	static float[] localCornerC = new float[]{0.0F, 0.0F};
	static float[] localCornerD = new float[]{0.0F, 0.0F};
	/**
	 * Output arrays passed to addVertices: 4 corners of 3 floats, 4 texture pairs, and 4 RGBA
	 * colours.
	 */
	public static float[] vertices = new float[12];
	public static float[] texCoords = new float[8];
	public static float[] colors = new float[16];
	/**
	 * State of the last quad accepted or refused. Because of -1, a first draw without flush
	 * reports a change unless its texture id is -1.
	 */
	static int lastTextureId = -1;
	static int lastBlendMode = 0;
	static Rect lastClipRect = new Rect();
	/**
	 * Taken from Canvas2.currentDepth when the draw is recorded and written as the z of all four
	 * vertices.
	 */
	public float depth;
	/**
	 * 0 marks setSpriteParams draws and 1 marks setSpriteRegion draws; it selects the branch in
	 * draw.
	 */
	byte type;
	Sprite texture;
	float x;
	float y;
	float rotation;
	boolean flipped;
	float scaleX;
	float scaleY;
	int color;
	/**
	 * Crop, offset and size are cast to short when recorded, so values beyond the short range
	 * wrap.
	 */
	short cropX;
	short cropY;
	short cropWidth;
	short cropHeight;
	short offsetX;
	short offsetY;
	short sizeW;
	short sizeH;
	/**
	 * The draw's own copy of the clip rectangle, so later changes to the caller's Rect do not
	 * affect it.
	 */
	Rect clipRect = new Rect();

	private static boolean isStateChanged(int textureId, int blendMode,
			Rect clipRect) {
		return lastTextureId != textureId
				|| blendMode != lastBlendMode
				|| clipRect.x != lastClipRect.x
				|| clipRect.y != lastClipRect.y
				|| clipRect.width != lastClipRect.width
				|| clipRect.height != lastClipRect.height;
	}

	public final void clearTexture() {
		this.texture = null;
	}

	public final void setSpriteParams(Sprite texture, float x, float y,
			float rotation, boolean flipped, float scaleX, float scaleY,
			int color, Rect clipRect) {
		// The crop, offset and size fields keep their old values here; the type 0 branch of draw
		// does not read them.
		this.depth = Canvas2.currentDepth;
		this.type = 0;
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.flipped = flipped;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.color = color;
		this.clipRect.x = clipRect.x;
		this.clipRect.y = clipRect.y;
		this.clipRect.width = clipRect.width;
		this.clipRect.height = clipRect.height;
	}

	public final void setSpriteRegion(Sprite texture, int clipX, int clipY,
			int clipW, int clipH, int offsetX, int offsetY, int sizeW,
			int sizeH, int color, Rect clipRect) {
		this.depth = Canvas2.currentDepth;
		this.type = 1;
		this.texture = texture;
		this.cropX = (short) clipX;
		this.cropY = (short) clipY;
		this.cropWidth = (short) clipW;
		this.cropHeight = (short) clipH;
		this.offsetX = (short) offsetX;
		this.offsetY = (short) offsetY;
		this.sizeW = (short) sizeW;
		this.sizeH = (short) sizeH;
		this.color = color;
		this.clipRect.x = clipRect.x;
		this.clipRect.y = clipRect.y;
		this.clipRect.width = clipRect.width;
		this.clipRect.height = clipRect.height;
	}

	// Returns true when the batch state changed and must be flushed first.
	public final boolean draw(SpriteBatch spriteBatch, boolean flush) {
		int textureId;
		int blendMode;
		// The transform scales first (x negated when flipped), then rotates by rotation degrees
		// about the origin, then moves to (x, y), so the sprite turns about its centre.
		if (this.type == 0) {
			float width = this.texture.getWidth();
			float height = this.texture.getHeight();
			tempMatrix.reset();
			tempMatrix.postScale(this.flipped ? -this.scaleX : this.scaleX,
					this.scaleY);
			tempMatrix.postRotate(this.rotation);
			tempMatrix.postTranslate(this.x, this.y);
			// Corners go in the order the index buffer expects, A,B,C then B,C,D. A 64×32 texture
			// gives (-32,-16), (32,-16), (-32,16), (32,16) before the transform.
			localCornerA[0] = -width / 2.0F;
			localCornerA[1] = -height / 2.0F;
			localCornerB[0] = width / 2.0F;
			localCornerB[1] = -height / 2.0F;
			localCornerC[0] = -width / 2.0F;
			localCornerC[1] = height / 2.0F;
			localCornerD[0] = width / 2.0F;
			localCornerD[1] = height / 2.0F;
			tempMatrix.mapPoints(mappedCornerA, localCornerA);
			tempMatrix.mapPoints(mappedCornerB, localCornerB);
			tempMatrix.mapPoints(mappedCornerC, localCornerC);
			tempMatrix.mapPoints(mappedCornerD, localCornerD);
			textureId = this.texture.getTextureId();
			// The mask keeps the top byte, which is the alpha decoded below. Alpha 255 selects
			// blendPremultiplied and any other alpha selects blendNormal; 0x80FFFFFF therefore
			// gets blendNormal.
			if ((this.color & -16777216) != -16777216) {
				blendMode = SpriteBatch.blendNormal;
			} else {
				blendMode = SpriteBatch.blendPremultiplied;
			}

			vertices[0] = mappedCornerA[0];
			vertices[1] = mappedCornerA[1];
			vertices[2] = this.depth;
			vertices[3] = mappedCornerB[0];
			vertices[4] = mappedCornerB[1];
			vertices[5] = this.depth;
			vertices[6] = mappedCornerC[0];
			vertices[7] = mappedCornerC[1];
			vertices[8] = this.depth;
			vertices[9] = mappedCornerD[0];
			vertices[10] = mappedCornerD[1];
			vertices[11] = this.depth;
			texCoords[0] = this.texture.getU1();
			texCoords[1] = this.texture.getV1();
			texCoords[2] = this.texture.getU2();
			texCoords[3] = this.texture.getV1();
			texCoords[4] = this.texture.getU1();
			texCoords[5] = this.texture.getV2();
			texCoords[6] = this.texture.getU2();
			texCoords[7] = this.texture.getV2();
			// The colour is unpacked as ARGB into values from 0 to 1, and the same RGBA is
			// repeated for all four vertices. For example, 0xFF804020 gives alpha 1 and red
			// 128/255 ≈ 0.502.
			float red = (float) (this.color >> 16 & 255) / 255.0F;
			float green = (float) (this.color >> 8 & 255) / 255.0F;
			float blue = (float) (this.color & 255) / 255.0F;
			float alpha = (float) (this.color >> 24 & 255) / 255.0F;
			colors[0] = red;
			colors[1] = green;
			colors[2] = blue;
			colors[3] = alpha;
			colors[4] = red;
			colors[5] = green;
			colors[6] = blue;
			colors[7] = alpha;
			colors[8] = red;
			colors[9] = green;
			colors[10] = blue;
			colors[11] = alpha;
			colors[12] = red;
			colors[13] = green;
			colors[14] = blue;
			colors[15] = alpha;
			// With flush set, the new state is adopted and the quad is added. Without it, a state
			// change records the new state and returns true before adding. A retry then matches
			// the recorded state and is added even without flush.
			if (flush) {
				lastTextureId = textureId;
				lastBlendMode = blendMode;
				lastClipRect.x = this.clipRect.x;
				lastClipRect.y = this.clipRect.y;
				lastClipRect.width = this.clipRect.width;
				lastClipRect.height = this.clipRect.height;
			} else if (isStateChanged(textureId, blendMode, this.clipRect)) {
				lastTextureId = textureId;
				lastBlendMode = blendMode;
				lastClipRect.x = this.clipRect.x;
				lastClipRect.y = this.clipRect.y;
				lastClipRect.width = this.clipRect.width;
				lastClipRect.height = this.clipRect.height;
				return true;
			}

			// The batch holds one texture, blend mode and viewport for all its quads, so these
			// overwrite any earlier values.
			spriteBatch.textureId = textureId;
			spriteBatch.blendMode = blendMode;
			spriteBatch.addVertices(vertices, colors, texCoords);
			spriteBatch.dirty = true;
			spriteBatch.viewport.x = this.clipRect.x;
			spriteBatch.viewport.y = this.clipRect.y;
			spriteBatch.viewport.width = this.clipRect.width;
			spriteBatch.viewport.height = this.clipRect.height;
			return false;
		} else {
			// Region draws use an identity matrix, so the corners are the offset box unchanged:
			// offset (10,20) with size 30×40 gives (10,20), (40,20), (10,60), (40,60).
			tempMatrix.reset();
			localCornerA[0] = this.offsetX;
			localCornerA[1] = this.offsetY;
			localCornerB[0] = this.offsetX + this.sizeW;
			localCornerB[1] = this.offsetY;
			localCornerC[0] = this.offsetX;
			localCornerC[1] = this.offsetY + this.sizeH;
			localCornerD[0] = this.offsetX + this.sizeW;
			localCornerD[1] = localCornerC[1];
			tempMatrix.mapPoints(mappedCornerA, localCornerA);
			tempMatrix.mapPoints(mappedCornerB, localCornerB);
			tempMatrix.mapPoints(mappedCornerC, localCornerC);
			tempMatrix.mapPoints(mappedCornerD, localCornerD);
			textureId = this.texture.getTextureId();
			if ((this.color & -16777216) != -16777216) {
				blendMode = SpriteBatch.blendNormal;
			} else {
				blendMode = SpriteBatch.blendPremultiplied;
			}

			vertices[0] = mappedCornerA[0];
			vertices[1] = mappedCornerA[1];
			vertices[2] = this.depth;
			vertices[3] = mappedCornerB[0];
			vertices[4] = mappedCornerB[1];
			vertices[5] = this.depth;
			vertices[6] = mappedCornerC[0];
			vertices[7] = mappedCornerC[1];
			vertices[8] = this.depth;
			vertices[9] = mappedCornerD[0];
			vertices[10] = mappedCornerD[1];
			vertices[11] = this.depth;
			// U and V are the region bounds plus the crop, divided by what getOffsetX and
			// getOffsetY return. For example, bounds x 64, cropX 16 and cropWidth 32 over 256 give
			// U from 0.3125 to 0.4375.
			Rect texRegion = this.texture.getBounds();
			int textureWidth = this.texture.getOffsetX();
			int textureHeight = this.texture.getOffsetY();
			texCoords[0] = (texRegion.x + this.cropX) * 1.0F
					/ (float) textureWidth;
			texCoords[1] = (texRegion.y + this.cropY) * 1.0F
					/ (float) textureHeight;
			texCoords[2] = (texRegion.x + this.cropX + this.cropWidth)
					* 1.0F / (float) textureWidth;
			texCoords[3] = (texRegion.y + this.cropY) * 1.0F
					/ (float) textureHeight;
			texCoords[4] = (texRegion.x + this.cropX) * 1.0F
					/ (float) textureWidth;
			texCoords[5] = (texRegion.y + this.cropY + cropHeight)
					* 1.0F / (float) textureHeight;
			texCoords[6] = (texRegion.x + cropX + this.cropWidth)
					* 1.0F / (float) textureWidth;
			texCoords[7] = (texRegion.y + this.cropY + cropHeight)
					* 1.0F / (float) textureHeight;
			float red = (float) (this.color >> 16 & 255) / 255.0F;
			float green = (float) (this.color >> 8 & 255) / 255.0F;
			float blue = (float) (this.color & 255) / 255.0F;
			float alpha = (float) (this.color >> 24 & 255) / 255.0F;
			colors[0] = red;
			colors[1] = green;
			colors[2] = blue;
			colors[3] = alpha;
			colors[4] = red;
			colors[5] = green;
			colors[6] = blue;
			colors[7] = alpha;
			colors[8] = red;
			colors[9] = green;
			colors[10] = blue;
			colors[11] = alpha;
			colors[12] = red;
			colors[13] = green;
			colors[14] = blue;
			colors[15] = alpha;
			if (flush) {
				lastTextureId = textureId;
				lastBlendMode = blendMode;
				lastClipRect.x = this.clipRect.x;
				lastClipRect.y = this.clipRect.y;
				lastClipRect.width = this.clipRect.width;
				lastClipRect.height = this.clipRect.height;
			} else if (isStateChanged(textureId, blendMode, this.clipRect)) {
				lastTextureId = textureId;
				lastBlendMode = blendMode;
				lastClipRect.x = this.clipRect.x;
				lastClipRect.y = this.clipRect.y;
				lastClipRect.width = this.clipRect.width;
				lastClipRect.height = this.clipRect.height;
				return true;
			}

			spriteBatch.textureId = textureId;
			spriteBatch.blendMode = blendMode;
			spriteBatch.addVertices(vertices, colors, texCoords);
			spriteBatch.dirty = true;
			spriteBatch.viewport.x = this.clipRect.x;
			spriteBatch.viewport.y = this.clipRect.y;
			spriteBatch.viewport.width = this.clipRect.width;
			spriteBatch.viewport.height = this.clipRect.height;
			return false;
		}
	}
}
