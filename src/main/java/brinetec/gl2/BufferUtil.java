/*
 * Builds direct NIO buffers in native byte order: a float buffer filled from an array, and an
 * empty short buffer of a given length.
 */
package brinetec.gl2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class BufferUtil {

	public static FloatBuffer createFloatBuffer(float[] v) {
		ByteBuffer b = ByteBuffer.allocateDirect(v.length * 4);
		b.order(ByteOrder.nativeOrder());

		FloatBuffer fb = b.asFloatBuffer();
		fb.put(v);
		((Buffer) fb).position(0);
		
		return fb;
	}
	
	public static ShortBuffer createShortBuffer(int len) {
		// Two bytes per short; the returned view is zero-filled and at position 0.
		ByteBuffer b = ByteBuffer.allocateDirect(len * 2);
		b.order(ByteOrder.nativeOrder());
		
		return b.asShortBuffer();
	}
}
