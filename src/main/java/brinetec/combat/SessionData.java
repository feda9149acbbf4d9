/*
 * Pairs a battle's raw data node with the outcome flag the result screens pick their page by.
 */
package brinetec.combat;

import brinetec.base.Element;
import brinetec.data.DataNode;

public final class SessionData extends Element {

    public DataNode profile;

    public boolean visible;

}
