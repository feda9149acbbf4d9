/*
 * Parses VIP data nodes. load builds a new VipInfo from "VipLevel", the "reward" string and
 * "Desc", and loadRewardStatus sets rewardClaimed whenever "rewardStatus" is non-zero. Both
 * methods always return true.
 */
package brinetec.vip2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class VipLoader extends Element {
   public VipInfo info;
   public boolean rewardClaimed;

   public final boolean load(DataNode node) {
      this.info = new VipInfo();
      VipInfo loaded = this.info;
      TextString key = new TextString("VipLevel");
      loaded.level = node.getInt(key);
      loaded.rewards = new VipRewards();
      TextString rewardText = node.getString(new TextString("reward"));
      // Entries are separated by '|'; for example "gem:101|pet:5,3" gives two entries, "gem:101"
      // and "pet:5,3".
      loaded.rewards.items = rewardText.split('|');
      key.setValue("Desc");
      loaded.description = node.getString(key);
      return true;
   }

   public final boolean loadRewardStatus(DataNode node) {
      if(node.getInt(new TextString("rewardStatus")) != 0) {
         this.rewardClaimed = true;
      } else {
         this.rewardClaimed = false;
      }

      return true;
   }
}
