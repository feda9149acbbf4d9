/*
 * Response subtype whose only added field holds one DataNode.
 */
package brinetec.model;

import brinetec.battle5.Response;
import brinetec.data.DataNode;

public class ScreenModelC extends Response {
        public DataNode controller;
}
