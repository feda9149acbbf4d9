package com.zenlavia.nat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import brinetec.base.AppBase;

/**
 * Replacement for the maker's native texture loader, which can't be had. It decodes the image
 * bytes with Android's own BitmapFactory, pads the picture into a power-of-two bitmap and uploads
 * it into a new texture on AppBase.gl, which stays bound for the caller's parameter calls.
 */
public final class NativeManager
{
	/**
	 * Returns {texture name, width, height, texture width, texture height}; all 0 when the bytes
	 * don't decode.
	 */
	public static int[] loadTextureFromBytes(byte[] data)
	{
		int[] result = new int[5];
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			return result;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int texWidth = powerOfTwo(width);
		int texHeight = powerOfTwo(height);
		if (texWidth != width || texHeight != height)
		{
			Bitmap padded = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
			new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
			bitmap = padded;
		}
		GL10 gl = AppBase.gl;
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		result[0] = names[0];
		result[1] = width;
		result[2] = height;
		result[3] = texWidth;
		result[4] = texHeight;
		return result;
	}

	private static int powerOfTwo(int v)
	{
		int p = 1;
		while (p < v)
		{
			p <<= 1;
		}
		return p;
	}
}
