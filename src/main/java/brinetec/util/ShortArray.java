/*
 * Holds a short array that setShort writes with a narrowing cast. resizeAt replaces the array with
 * a copy that is delta elements longer. A positive delta opens zeroed slots at index; a negative
 * delta removes -delta elements starting at index.
 */
package brinetec.util;

import brinetec.base.AppBase;

public final class ShortArray extends AppBase
{
	public short[] shorts;

	public ShortArray()
	{
		this.shorts = new short[0];
	}

	public ShortArray(int size)
	{
		this.shorts = new short[size];
	}

	public final void setShort(int index, int value)
	{
		// Only the low 16 bits are kept, so 65537 is stored as 1.
		this.shorts[index] = (short) value;
	}

	public final void resizeAt(int index, int delta)
	{
		short[] oldArr = this.shorts;
		int oldLength = oldArr.length;
		int newLength = oldLength + delta;
		short[] newArr = new short[newLength];

		System.arraycopy(oldArr, 0, newArr, 0, index);

		if (delta > 0)
		{
			int srcPos = index;
			int destPos = index + delta;
			int count = oldLength - index;
			System.arraycopy(oldArr, srcPos, newArr, destPos, count);
		}
		else
		{
			int srcPos = index - delta;
			int destPos = index;
			int count = oldLength + delta - index;
			System.arraycopy(oldArr, srcPos, newArr, destPos, count);
		}

		this.shorts = newArr;
	}
}
