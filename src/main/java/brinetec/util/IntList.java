/*
 * Growable int list backed by an array of exact length, so size is items.length. Every insert,
 * add, removeAt and setSize allocates a new array through resizeArray, so each change copies the
 * whole list.
 */
package brinetec.util;

public final class IntList extends brinetec.base.AppBase
{
    public IntList()
    {
        items = new int[0];
    }
    public IntList(int size)
    {
        items = new int[size];
    }
    /**
     * Returns a copy of data with size_ch slots opened (positive) or removed (negative) at pos.
     * Example of growing: [1,2,3] with pos 1 and size_ch 2 gives [1,0,0,2,3], the new slots being
     * 0. Example of shrinking: [1,2,3] with pos 1 and size_ch -1 gives [1,3].
     */
    static int[] resizeArray( int[] data,  int pos,  int size_ch)
    {
        int capacity =data.length;
         int total  =capacity+size_ch;
        int[] destination = new int[total];
        System.arraycopy(data, 0, destination, 0, pos);
        if (size_ch > 0)
            System.arraycopy(data, pos, destination, pos + size_ch, capacity - pos);
        else
            System.arraycopy(data, pos - size_ch, destination, pos, total- pos);
        
        return destination;
    }
    public final void clear()
    {
        items = new int[0];
    }
    /**
     * Growing appends zeros at the end; shrinking removes every element from index size onward.
     */
    public final void setSize(int size)
    {
        if (items.length < size)
            insert(items.length, size - items.length);
        else if (items.length > size)
            insert(size, size - items.length);
    }
    
    public final void set(int index, int val)
    {
        items[index] = val;
    }
    public final int size()
    {
        return items.length;
    }
    public final void add(int item)
    {
        insert(items.length, 1);
        items[items.length - 1] = item;
    }
    public final void insert(int pos, int num)
    {
        items = resizeArray(items, pos, num);
    }
    public final int get(int index)
    {
        return items[index];
    }
    public final boolean contains(int item)
    {
        return indexOf(item) >= 0;
    }
    public final int indexOf(int item)
    {
        for(int i = 0; i < items.length; i++) 
            if (items[i] == item)
                return i;//Offset index in list.
        return -1;
    }
    public final void removeAt(int index)
    {
        insert(index, -1);
    }

    // addElement, removeElementAt, toDirection and valueAt are the other names callers use for
    // add, removeAt, indexOf and get.
    public final void addElement(int item)
    {
        add(item);
    }
    public final void removeElementAt(int index)
    {
        removeAt(index);
    }
    public final int toDirection(int item)
    {
        return indexOf(item);
    }
    public final int valueAt(int index)
    {
        return get(index);
    }

    public int[] items;
}
