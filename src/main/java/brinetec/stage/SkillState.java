/*
 * Brings a waiting battler onto the field. After tick hands over with request 11, state 11 plays
 * sound 44, places the effect at the screen point of the owner's first target tile with y plus 1,
 * and waits; state 12 moves the battler from that side's pending list into its unit list at the
 * target tile. It reads owner.targets rather than units. update returns true from state 12 on.
 */
package brinetec.stage;

import brinetec.battle8.Battler;
import brinetec.battle8.GameScene;
import brinetec.unit.UnitConfig;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.Point2;

public final class SkillState extends AiState {
   public SkillState() {
   }

   @Override
   public final void draw(Canvas2 canvas) {
      render(this, canvas);
   }

   @Override
   public final boolean update() {
      tick(this);
      if (this.nextState > 2) {
         this.stateId = this.nextState;
         this.nextState = -1;
         switch(this.stateId) {
         case 11:
            this.view.sound.playEffect(44);
            // owner.targets must be non-empty, and its first element must be a UnitConfig.
            UnitConfig config = (UnitConfig)this.owner.targets.get(0);
            Point2 position = this.battle.tileToScreen(config.faction, config.indexTo);
            Board def = GameScene.createScaledDef(this.pendingEffect);
            def.setPosition(position.x, position.y + 1);
            if (this.owner.state.id == 1) {
               def.setMode(2);
            }

            this.battle.map.add(def);
            this.battle.pendingDefs.add(def);
            this.pendingEffect = null;
            // Timer 13 gives 14 updates in state 11 before state 12 is requested.
            this.timer = 13;
            break;
         case 12:
            UnitConfig unitConfig = (UnitConfig)this.owner.targets.get(0);
            Point2 unitPosition = this.battle.tileToScreen(unitConfig.faction, unitConfig.indexTo);
            // Faction 0 uses the left lists; any other value, including the default -1, uses the
            // right.
            if (unitConfig.faction == 0) {
               // rank picks the pending battler and indexTo the slot it fills.
               Battler leftUnit = (Battler)this.battle.pendingLeft.get(unitConfig.rank);
               leftUnit.onEnter();
               // progress is the HP key's value from parseConfig, or 0 when the node had none.
               leftUnit.hp = unitConfig.progress;
               leftUnit.animation.setPosition(unitPosition.x, unitPosition.y);
               this.battle.leftUnits.set(unitConfig.indexTo, leftUnit);
               break;
            }

            Battler rightUnit = (Battler)this.battle.pendingRight.get(unitConfig.rank);
            rightUnit.onEnter();
            rightUnit.hp = unitConfig.progress;
            rightUnit.animation.setPosition(unitPosition.x, unitPosition.y);
            this.battle.rightUnits.set(unitConfig.indexTo, rightUnit);
            break;
         default:
            break;
         }
      }

      switch(this.stateId) {
      case 11:
         if (this.timer > 0) {
            --this.timer;
            return false;
         }

         this.nextState = 12;
         return false;
      case 12:
         return true;
      default:
         return false;
      }
   }
}
