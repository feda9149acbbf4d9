/*
 * List of objects over a java.util.Vector held in items. Every method delegates straight to it, so
 * a bad index surfaces as the Vector's ArrayIndexOutOfBoundsException.
 */
package brinetec.util;

import java.util.Vector;

public class ObjectList extends brinetec.base.Element
{
    public ObjectList()
    {
        items = new Vector<Object>();
    }
    /**
     * Fills the list with size null entries, so size() returns size at once and set can write any
     * index below it.
     */
    public ObjectList(int size)
    {
        items = new Vector<Object>(size);
        items.setSize(size);
    }
  
    public void clear()
    {
        items.clear(); 
    }
    public final void setSize(int size)
    {
        items.setSize(size);
    }
    
   
    public final void swap(int pos1, int pos2)
    {
        Object item_tmp =   items.get(pos1);
        items.setElementAt(items.get(pos2),pos1);
        items.setElementAt(item_tmp,pos2);
    }
    

    public final void set(int pos, Object item)
    {
        items.setElementAt(item,pos) ;
    }
    
    //insert all items of objlist at pos_begin
    public final void insertAll( int pos_begin,  ObjectList objlist)
    {
          // Walks objlist backwards and inserts each item at pos_begin, which leaves the items in
          // their original order. Example: inserting [a,b] at 1 into [x,y] gives [x,b,y], then
          // [x,a,b,y].
          int index =0;
        for(index = objlist.items.size()-1;index>= 0;index--)
        {
            Object obj =  objlist.items.elementAt(index) ;
            items.insertElementAt(obj,pos_begin);
        }
    }
    
    //add item
    public final void add(Object item)
    {
        items.addElement(item)   ;
    }
    
    public final void addAll(ObjectList other)
    {
        items.addAll(other.items)   ;
    }
    
    public final int size()
    {
        return items.size() ;
    }
    
    public final int indexOf(Object item)
    {
        return items.indexOf(item) ;
    }
    
    /**
     * Casts to Element, so reading an item that is not an Element throws ClassCastException. The
     * alias getters below share this.
     */
    public brinetec.base.Element get(int pos)
    {
        return (brinetec.base.Element)items.elementAt(pos);
    }
    
    public final void insert(int pos, Object item)
    {
        items.insertElementAt(item, pos);
    }
    

    public final void removeAt(int pos)
    {
        items.removeElementAt(pos) ;
    }

    /**
     * Removes only the first item equal to item under equals, and does nothing if there is none.
     */
    public final void remove(Object item)
    {
        items.removeElement(item) ;
    }

    /**
     * Removes the first min(size, count) items. Size 5 with count = 2 keeps the last 3.
     */
    public final void truncate(int count)
    {
         // Removes from the highest index down to 0, so the indices still waiting to be removed
         // never shift.
         int remaining = Math.min(items.size(), count) ;
        while (remaining-- > 0)
            items.removeElementAt(remaining);
    }
    // The methods below are the other names callers use for setSize, clear, get and size;
    // ensureSize only grows.
    public final void resize(int size)
    {
        setSize(size);
    }
    /** removeAt, in the form callers pass an index to remove. */
    public final void remove(int pos)
    {
        removeAt(pos);
    }
    public final void removeAll()
    {
        clear();
    }
    public final brinetec.base.Element getEntry(int pos)
    {
        return get(pos);
    }
    public final brinetec.base.Element elementAt(int pos)
    {
        return get(pos);
    }
    public final brinetec.base.Element getValue(int pos)
    {
        return get(pos);
    }
    public final int count()
    {
        return size();
    }
    public final int length()
    {
        return size();
    }
    public final void setCount(int size)
    {
        setSize(size);
    }
    public final void ensureSize(int size)
    {
        if (size() < size)
        {
            setSize(size);
        }
    }
    protected Vector items ;
}
