/*
 * Comparator for ServerInfo lists handed to a Sorter, returning the weight difference computed
 * below.
 */
package brinetec.login3;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class ServerIdComparator extends Sorter {

    // Descending by server id; server 89 counts as 0 and sorts last
    public int compare(Element first, Element second) {

        ServerInfo a = (ServerInfo) first;
        ServerInfo b = (ServerInfo) second;

        int valA = a.serverId;
        int valB = b.serverId;

        int weightA = valA == 89 ? 0 : valA;
        int weightB = valB == 89 ? 0 : valB;

        // Ids 5 and 89 weigh 5 and 0, so comparing them returns -5.
        return weightB - weightA;
    }
}
