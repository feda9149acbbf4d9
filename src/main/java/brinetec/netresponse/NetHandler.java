package brinetec.netresponse;

import brinetec.base.Element;

/**
 * Base handler for server responses.
 */
public class NetHandler extends Element {
    /**
     * Does nothing by default; subclasses put their response work here.
     */
    public void execute() {
        // subclasses override
    }
}
