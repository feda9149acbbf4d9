/*
 * Row data: an item id, the count required, and a skip flag.
 */
package brinetec.pet2;

import brinetec.base.Element;

public final class TransferEvent
        extends Element {
    public int sourceValue;
    public int targetValue;
    public boolean skipped;
}
