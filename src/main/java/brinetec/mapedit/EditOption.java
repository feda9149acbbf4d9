/*
 * One editor list entry: a type, plus a value where -1 means none.
 */
package brinetec.mapedit;

import brinetec.base.Element;

public final class EditOption extends Element {
    public int type = 0;
    public int value = -1;
}
