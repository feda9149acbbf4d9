package brinetec.protocol;

import brinetec.battle5.Response;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;

/**
 * A Response that carries the server's answer node; code, status and message (path) are
 * Response's. It is the same answer as ScreenModelC: builders fill data or controller and
 * handlers cast to either type, so join makes every such answer a DataResponse holding the
 * node under both names.
 */
public class DataResponse extends ScreenModelC {
    public DataNode data;
    public int type;

    /**
     * Returns the answer as a DataResponse with data and controller both set, copying a plain
     * ScreenModelC; any other Response (or null) is returned as it is.
     */
    public static Response join(Response response) {
        if (!(response instanceof ScreenModelC)) {
            return response;
        }
        DataResponse joined;
        if (response instanceof DataResponse) {
            joined = (DataResponse) response;
        } else {
            ScreenModelC model = (ScreenModelC) response;
            joined = new DataResponse();
            joined.code = model.code;
            joined.status = model.status;
            joined.path = model.path;
            joined.payload = model.payload;
            joined.message = model.message;
            joined.controller = model.controller;
        }
        if (joined.data == null) {
            joined.data = joined.controller;
        } else if (joined.controller == null) {
            joined.controller = joined.data;
        }
        return joined;
    }
}
