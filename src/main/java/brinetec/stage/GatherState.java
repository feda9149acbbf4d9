/*
 * Ends an action by sending every unit to phase 3. After tick hands over with request 11, state 11
 * plays sound 44, places the effect on each unit, drops pendingEffect and waits; state 12 sets
 * each unit's nextPhase to 3. update returns true only while in state 12 with every unit finished.
 */
package brinetec.stage;

import brinetec.battle8.Battler;
import brinetec.util.Canvas2;

public final class GatherState extends AiState {
   public GatherState() {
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
            int count = this.units.size();

            for(int index = 0; index < count; ++index) {
               applyUnit(this, (Battler)this.units.get(index));
            }

            this.pendingEffect = null;
            // Timer 13 keeps state 11 for 14 updates before 12 is requested.
            this.timer = 13;
            break;
         case 12:
            int unitCount = this.units.size();

            for(int index = 0; index < unitCount; ++index) {
               Battler unit = (Battler)this.units.get(index);
               unit.nextPhase = 3;
            }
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
         int count = this.units.size();

         for(int index = 0; index < count; ++index) {
            if (!((Battler)this.units.get(index)).finished) {
               return false;
            }
         }

         // Also reached at once when units is empty.
         return true;
      default:
         break;
      }

      return false;
   }
}
