/*
 * Keeps three lists of actor states inside one outer list, all built in the constructor. Callers
 * add a state to a list by index, read list 1 as the pending queue, take a state out of list 2, or
 * copy every state into one flat list.
 */
package brinetec.actors;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class StateQueues extends Element
{
    public ObjectList queues;

    public StateQueues()
    {
        queues = null;
        // Three sub-lists, addressed by index
        queues = new ObjectList();
        queues.setSize(3);
        for (int i = 0; i < 3; i++)
        {
            ObjectList list = new ObjectList();
            queues.set(i, list);
        }
    }

    public final ObjectList getPendingQueue()
    {
        return (ObjectList) queues.get(1);
    }

    /**
     * index must be 0, 1 or 2, the only lists the constructor creates.
     */
    public final void addListener(int index, ActorState listener)
    {
        ((ObjectList) queues.get(index)).add(listener);
    }

    public final void addToFinalQueue(ActorState state)
    {
        ((ObjectList) queues.get(2)).remove(state);
    }

    /**
     * Every actor of the three queues in one new list, queue 0 first.
     */
    public final ObjectList getAll()
    {
        ObjectList all = new ObjectList();
        for (int i = 0; i < queues.size(); i++)
        {
            ObjectList list = (ObjectList) queues.get(i);
            for (int j = 0; j < list.size(); j++)
            {
                all.add(list.get(j));
            }
        }
        return all;
    }
}
