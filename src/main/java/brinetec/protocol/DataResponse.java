package brinetec.protocol;

import brinetec.battle5.Response;
import brinetec.data.DataNode;

/**
 * A Response that carries the server's answer node; code, status and message (path) are
 * Response's.
 */
public class DataResponse extends Response {
    public DataNode data;
    public int type;
}
