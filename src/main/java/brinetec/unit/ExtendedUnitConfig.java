/*
 * Unit config whose load always builds skillData from the node, where the base parse does so only
 * when the FenShen key exists, and then applies the side rule to faction again. AttackState reads
 * skillData, faction and indexTo from it to spawn a unit.
 */
package brinetec.unit;

import brinetec.battle8.UnitData;
import brinetec.pet.ConfigKeys;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class ExtendedUnitConfig extends UnitConfig {
   public ExtendedUnitConfig() {
   }

   @Override
   public final void load(DataNode node) {
      parseConfig(this, node);
      // Replaces any skillData that parseConfig built for a FenShen node.
      this.skillData = new UnitData();
      this.skillData.load(node);
      TextString key = ConfigKeys.getSide();
      if (node.has(key)) {
         TextString side = node.getText(key);
         if (side.endsWith(ConfigKeys.getA())) {
            this.faction = 0;
         } else {
            this.faction = 1;
         }
      }

   }

   @Override
   public final boolean hasHeal() {
      return this.healFlag != 0;
   }

   @Override
   public final boolean hasBarrier() {
      return this.barrierFlag != 0;
   }

   @Override
   public final boolean hasDodge() {
      return this.dodgeFlag != 0;
   }

   @Override
   public final boolean hasStun() {
      return this.stunFlag != 0;
   }
}
