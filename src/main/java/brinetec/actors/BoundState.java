/*
 * Listener carrying an index and its TradeActor; TradeActor hands it to the trade reply handler,
 * and onBind does nothing.
 */
package brinetec.actors;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class BoundState extends Listener
{
    public int index;
    public TradeActor parent;

    public BoundState()
    {
        parent = (TradeActor) nullElement;
    }

    @Override
    public final void onBind(Element element)
    {
    }
}
