package brinetec.config3;

import brinetec.registry.ObjectRegistry;
import brinetec.base.Element;

/**
 * Holds the souvenir event window and its items. The registry starts empty when the object is
 * created.
 */
public final class SouvenirConfig extends Element {

    /** Start time */
    public int startTime;
    /** End time */
    public int endTime;
    /** Souvenir items (CounterData keyed by id) */
    public ObjectRegistry items;

    public SouvenirConfig() {
        super();
        this.items = null;
        this.items = new ObjectRegistry();
    }
}
