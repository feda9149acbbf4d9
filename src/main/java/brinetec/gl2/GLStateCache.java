/*
 * Remembers the last blend function and scissor rectangle sent to GL and skips repeated identical
 * calls; the cache matches GL only while every such change goes through these methods.
 */
package brinetec.gl2;

import javax.microedition.khronos.opengles.GL10;

import brinetec.base.AppBase;

public final class GLStateCache {

	public static int l = 0; //left
	public static int t = 0; //top
	public static int w = 0; //width
	public static int h = 0; //height
	public static int blendSrc = 0;
	public static int blendDst = 0;
	
	public static void setBlendAlpha() {
		if (blendSrc != GL10.GL_SRC_ALPHA || blendDst != GL10.GL_ONE_MINUS_SRC_ALPHA) {
			AppBase.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			blendSrc = GL10.GL_SRC_ALPHA;
			blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
		}
	}
	
	public static void setScissor(int l0, int t0, int w0, int h0) {
		
		// All fields start at 0, so a first call of setScissor(0, 0, 0, 0) sends nothing to GL.
		if (l0 != l || t0 != t || w0 != w || h0 != h) {
			AppBase.gl.glScissor(l0, t0, w0, h0);
			l = l0;
			t = t0;
			w = w0;
			h = h0;
		}
	}
}
