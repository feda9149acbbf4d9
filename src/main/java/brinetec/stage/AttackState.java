/*
 * Finishes an action by spawning a unit. After tick hands over with request 11, state 11 plays
 * sound 44, places the effect on every unit and waits; state 12 places one more effect at the
 * screen point of the first unit's target tile and waits; state 13 builds a new Battler from that
 * unit's skill data and places it on the tile. update returns true from state 13 on. units must be
 * non-empty and its first Battler's attackData an ExtendedUnitConfig.
 */
package brinetec.stage;

import brinetec.battle8.Battler;
import brinetec.battle8.GameScene;
import brinetec.unit.ExtendedUnitConfig;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.Point2;

public final class AttackState extends AiState {
   public AttackState() {
   }

   @Override
   public final void draw(Canvas2 canvas) {
      render(this, canvas);
   }

   @Override
   public final boolean update() {
      // Called first so a request 11 made in state 2 is entered in this same update.
      tick(this);
      if (this.nextState > 2) {
         this.stateId = this.nextState;
         this.nextState = -1;
         switch(this.stateId) {
         case 11:
            this.view.sound.playEffect(44);
            int count = this.units.size();

            for(int index = 0; index < count; ++index) {
               applyUnit(this, (Battler)this.units.get(index));
            }

            // Timer 20 keeps state 11 for 21 updates: 20 decrements, then one update that requests
            // 12.
            this.timer = 20;
            break;
         case 12:
            Battler first = (Battler)this.units.get(0);
            ExtendedUnitConfig firstConfig = (ExtendedUnitConfig)first.attackData;
            Point2 position = this.battle.tileToScreen(firstConfig.faction, firstConfig.indexTo);
            Board def = GameScene.createScaledDef(this.pendingEffect);
            def.setPosition(position.x, position.y);
            if (this.owner.state.id == 1) {
               def.setMode(2);
            }

            def.setFlag(1);
            this.battle.map.add(def);
            this.battle.pendingDefs.add(def);
            this.timer = 13;
            // Last use of the effect; tick's readiness check no longer runs because stateId is
            // past 2.
            this.pendingEffect = null;
            break;
         case 13:
            Battler source = (Battler)this.units.get(0);
            Battler spawned = new Battler();
            ExtendedUnitConfig sourceConfig = (ExtendedUnitConfig)source.attackData;
            // hitQueue is the config's own skillData object, so resetting its index also changes
            // the config.
            spawned.hitQueue = sourceConfig.skillData;
            spawned.hitQueue.index = 0;
            spawned.hitQueue.applyTo(spawned);
            spawned.aiState = spawned.hitQueue.getTemplate();
            spawned.isSpawned = true;
            this.battle.placeUnit(spawned, sourceConfig.faction, sourceConfig.indexTo);
            break;
         default:
            break;
         }
      }

      switch(this.stateId) {
      case 11:
         if (this.timer > 0) {
            --this.timer;
         } else {
            this.nextState = 12;
         }
         break;
      case 12:
         if (this.timer > 0) {
            --this.timer;
         } else {
            this.nextState = 13;
         }
         break;
      case 13:
         return true;
      default:
         break;
      }

      return false;
   }
}
