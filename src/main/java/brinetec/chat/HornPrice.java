/*
 * A horn bundle size and its cost, filled by ChatHistory.parseHornPrices.
 */
package brinetec.chat;

import brinetec.base.Element;

public final class HornPrice extends Element
{
    public int quantity;
    public int fbMoneyCost;
}
