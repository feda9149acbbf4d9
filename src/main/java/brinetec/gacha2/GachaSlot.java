/*
 * Per-slot gacha state, filled by GachaState.loadGacha from "mygacha".
 */
package brinetec.gacha2;

import brinetec.base.Element;

public final class GachaSlot extends Element {
    public int slotIndex;

    public int freeTime;

    public int freeTimes;

    public boolean fbExhausted;
}
