/*
 * Wraps a byte array that grows or shrinks by copying into a new array. The constructor that takes
 * an array keeps the caller's array without copying it, so changes made through either one show in
 * both.
 */
package brinetec.util;

import brinetec.base.AppBase;

public final class ByteBuf extends AppBase
{
	public byte[] bytes;

	public ByteBuf()
	{
		this.bytes = new byte[0];
	}

	public ByteBuf(int size)
	{
		this.bytes = new byte[size];
	}

	public ByteBuf(byte[] data)
	{
		this.bytes = data;
	}

	public final void appendByte(int value)
	{
		int index = this.bytes.length;
		// Grows by one at the end: shiftBytes opens a gap at index length, and the new byte goes
		// into the last slot.
		this.bytes = shiftBytes(this.bytes, index, 1);
		this.bytes[this.bytes.length - 1] = (byte) value;
	}

	public final byte byteAt(int index)
	{
		return this.bytes[index];
	}

	/**
	 * Returns a new array delta longer. Bytes before index stay in place. A positive delta shifts
	 * the rest right and leaves delta zero bytes at index. A negative delta drops -delta bytes
	 * starting at index, e.g. [1,2,3] with index 1 and delta -1 gives [1,3].
	 */
	public static byte[] shiftBytes(byte[] data, int index, int delta)
	{
		int offset = 0;

		byte[] newData = new byte[data.length + delta];
		System.arraycopy(data, offset, newData, offset, index);

		if (delta > 0)
		{
			int srcPos = index;
			int destPos = index + delta;
			int count = data.length - index;

			System.arraycopy(data, srcPos, newData, destPos, count);
		}
		else
		{
			int srcPos = index - delta;
			int destPos = index;
			int count = data.length + delta - index;

			System.arraycopy(data, srcPos, newData, destPos, count);
		}

		return newData;
	}

	public final int size()
	{
		return this.bytes.length;
	}

	// get is the other name callers use for byteAt.
	public final byte get(int index)
	{
		return byteAt(index);
	}
}
