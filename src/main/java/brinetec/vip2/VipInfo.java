/*
 * Holds one VIP tier's required level, parsed rewards and description.
 */
package brinetec.vip2;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class VipInfo extends Element {
   public int level;
   public VipRewards rewards;
   public TextString description;
}
