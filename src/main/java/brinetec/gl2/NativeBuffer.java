/*
 * Wraps one direct native-order block whose capacity is counted in 4-byte elements. It writes
 * through an int view and reads through a float view of the same memory. putFloats stores float
 * bit patterns through the int view, and grow doubles the block and copies the old data across.
 */
package brinetec.gl2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class NativeBuffer {

	ByteBuffer b;
	public IntBuffer i;
	public FloatBuffer fb;
	public int c;
	
	// Reused scratch arrays for the common vertex counts
	static int[] s = new int[8];
	static int[] s2 = new int[16];
	static int[] s3 = new int[12];

	public NativeBuffer(int capacity) {		
		c = capacity;
		
		b = ByteBuffer.allocateDirect(c * 4);
		b.order(ByteOrder.nativeOrder());
		i = b.asIntBuffer();
		((Buffer) i).position(0);
		fb = b.asFloatBuffer();
		((Buffer) fb).position(0);
	}
	
	public final void rewind() {
		((Buffer) fb).position(0);
		((Buffer) i).position(0);
		((Buffer) b).position(0);
	}
	
	public final void putFloats(float[] fs) {
		
		// Lengths 8, 12 and 16 reuse static arrays that every instance shares; any other length
		// allocates a new array.
		int[] t = null;
		
		if (fs.length == 8) {
			t = s;
		} else if (fs.length == 16) {
			t = s2;
		} else if (fs.length == 12) {
			t = s3;
		} else {
			t = new int[fs.length];
		}
		
		for (int j = 0; j < fs.length; j++) {
			t[j] = Float.floatToIntBits(fs[j]);
		}
		
		// Advances the int view by fs.length. If fewer free slots remain, IntBuffer.put throws
		// BufferOverflowException, so callers must grow first.
		i.put(t);
	}
	
	public final void grow() {
		c = c * 2;
		
		ByteBuffer nb = ByteBuffer.allocateDirect(c * 4);
		nb.order(ByteOrder.nativeOrder());
		IntBuffer ni = nb.asIntBuffer();
		((Buffer) ni).position(0);
		FloatBuffer nfb = nb.asFloatBuffer();
		((Buffer) nfb).position(0);
		
		((Buffer) i).position(0);
		ni.put(i);
		b = nb;
		i = ni;
		fb = nfb;
	}
}
