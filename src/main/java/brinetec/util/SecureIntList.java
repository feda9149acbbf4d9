/*
 * Int list that stores each value transformed with a per-instance key in values, and keeps a plain
 * copy at the same index in plainValues. set writes both and bumps revision; get reads only values
 * and reverses the transform.
 */
package brinetec.util;

public final class SecureIntList extends brinetec.base.AppBase
{
    public int values[];
    /** Counts the writes, so a view can tell the values changed since it last drew them. */
    public int revision;
    public SecureIntList()
    {
        // This first key is overwritten two lines later by the clock seconds plus a constant.
        // Instances made in different seconds therefore get different keys.
        key = 13684;
        values = new int[0];
        plainValues = new IntList();
        key = Clock.currentTimeSeconds() + 12345;
    }
    public final void clear()
    {
        values = new int[0];
        plainValues.items = new int[0];
    }
    /**
     * Writes 0 through set to every index below size, so revision grows by size.
     */
    public final void setSize(int size)
    {
        if (values.length < size)
            values = IntList.resizeArray(values, values.length, size - values.length);
        plainValues.setSize(size);
        for(int i = 0; i < size; i++)
            set(i, 0);

    }
    public final void set(int index, int item)
    {
        // The stored form is ~item ^ key. get computes ~(stored ^ key), which is ~~item, giving
        // item back for any key.
        values[index] = ~item ^ key;
        plainValues.items[index] = item;
        revision++;
    }
    public final int size()
    {
        return values.length;
    }
    public final int get(int index)
    {
        return ~(values[index] ^ key);
    }
    /**
     * Opens a slot at the end of both arrays, then fills it through set.
     */
    public final void add(int item)
    {
         int pos  =values.length;
        values = IntList.resizeArray(values, pos, 1);
        plainValues.insert(pos, 1);
        set(values.length - 1, item);
    }

    // getValue, getAmount, getInt, amount, amountOf, valueAt, getCounter, getStat, setValue and
    // setAttr are the other names callers use for get and set.
    public final int getValue(int index)
    {
        return get(index);
    }
    public final void setAttr(int index, int item)
    {
        set(index, item);
    }
    public final int getAmount(int index)
    {
        return get(index);
    }
    public final int getInt(int index)
    {
        return get(index);
    }
    public final int amount(int index)
    {
        return get(index);
    }
    public final int amountOf(int index)
    {
        return get(index);
    }
    public final int valueAt(int index)
    {
        return get(index);
    }
    public final int getCounter(int index)
    {
        return get(index);
    }
    public final int getStat(int index)
    {
        return get(index);
    }
    public final int count(int index)
    {
        return get(index);
    }
    public final int countOf(int index)
    {
        return get(index);
    }
    public final void setValue(int index, int item)
    {
        set(index, item);
    }

    private IntList plainValues;
    private int key;
}
