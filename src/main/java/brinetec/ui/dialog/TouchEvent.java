package brinetec.ui.dialog;

import brinetec.base.Element;

// Drop position and dragged item handed to a view's release listener.
public final class TouchEvent extends Element {
    /**
     * Raw pointer position from InputState, not converted to view coordinates.
     */
    public int touchX;

    public int touchY;

    public Element entry = null;
}
