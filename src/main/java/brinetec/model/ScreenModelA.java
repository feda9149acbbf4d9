/*
 * Response subtype whose constructor always sets model to a new, empty ObjectList.
 */
package brinetec.model;

import brinetec.battle5.Response;
import brinetec.util.ObjectList;

public final class ScreenModelA extends Response {
    public ObjectList model = null;

    public ScreenModelA()
    {
        this.model = new ObjectList();
    }
}
