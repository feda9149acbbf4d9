/*
 * Staggers the effect before sending units to phase 3. State 11 places the effect on the first
 * unit at once and on the rest 15 updates later, then drops pendingEffect; after 31 updates in
 * state 11, state 12 sets every unit's nextPhase to 3, and update returns true once all units are
 * finished. units must hold at least one Battler.
 */
package brinetec.stage;

import brinetec.battle8.Battler;
import brinetec.util.Canvas2;

public final class WaitAllState extends AiState {
   public WaitAllState() {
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

            // Runs once, for index 0 only.
            for(int index = 0; index <= 0; ++index) {
               applyUnit(this, (Battler)this.units.get(0));
            }

            // Timer 30 reaches 15 on the sixteenth update of state 11.
            this.timer = 30;
            break;
         case 12:
            int count = this.units.size();

            for(int index = 0; index < count; ++index) {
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
            // halfway through, the remaining units get their effect
            if (this.timer == 15) {
               int count = this.units.size();

               for(int index = 1; index < count; ++index) {
                  applyUnit(this, (Battler)this.units.get(index));
               }

               // Cleared only after the second batch, because applyUnit reads it.
               this.pendingEffect = null;
            }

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

         return true;
      default:
         break;
      }

      return false;
   }
}
