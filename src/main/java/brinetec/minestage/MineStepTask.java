/*
 * Animates one board through phases 0 to 3. Phase 0 keeps it hidden for duration ticks. Phase 1
 * launches it with random velocity and bounces it until it slows. Phase 2 settles it for 10 ticks.
 * Phase 3 slides and fades it to (endX, endY) over 6 ticks. A phase change is written to nextPhase
 * and applied at the top of the next update, which resets tick and runs that phase's setup once.
 * The board, end point, speed, direction, duration and starting nextPhase are all read but never
 * set in this class.
 */
package brinetec.minestage;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;

public final class MineStepTask extends Event {

   public int startY;
   public int phase;
   public int nextPhase;
   public int direction;
   public int speed;
   public int delay;
   public int startX;
   public Board mineData = null;
   public int tick;
   public int duration;
   public int endX;
   public int endY;


   @Override
   public final void update() {
      if(!this.finished) {
         GameState2 state = GameState2.getInstance();
         // Whenever the board's animation reports ready, its state is set back to 0, which happens
         // on any update in any phase.
         if(this.mineData.animation.isReady()) {
            this.mineData.setState(0);
         }

         // -1 means no pending change. A switch requested during this update's second switch is
         // therefore applied on the following update, starting again at tick 0.
         if(this.nextPhase != -1) {
            int newPhase = this.nextPhase;
            this.nextPhase = -1;
            this.phase = newPhase;
            this.tick = 0;
            switch(this.phase) {
            case 0:
               this.mineData.visible = false;
               break;
            case 1:
               this.mineData.visible = true;
               // Random bounds are drawn first, then the time tracker rolls a value between them.
               // The results are cast to short to fit the board's velocity fields.
               int xFrom = FastMath.random(20);
               int xTo = FastMath.random(25);
               int yFrom = FastMath.random(1);
               int yTo = FastMath.random(3);
               short rolledX = (short)state.timeTracker.rollRange(xFrom, xTo);
               short rolledY = (short)state.timeTracker.rollRange(yFrom, yTo);
               // Direction 4 flips the sign of the vertical launch velocity.
               if(this.direction == 4) {
                  rolledY = (short)(rolledY * -1);
               }

               this.mineData.velocityY = rolledY;
               this.mineData.velocityX = rolledX;
               // Launch power is 6000. Phase 1 then adds 400 per tick up to a cap of 8000, which
               // it reaches on the fifth tick: 6400, 6800, 7200, 7600, 8000.
               this.mineData.power = 6000;
               this.mineData.powerTarget = this.mineData.power;
               break;
            // Captures the current position as the start of the phase-3 slide. Case 2 has no setup
            // of its own.
            case 3:
               this.startX = this.mineData.posX;
               this.startY = this.mineData.posY;
            case 2:
            }
         }

         switch(this.phase) {
         case 0:
            if(this.tick >= this.duration) {
               this.nextPhase = 1;
            }
            break;
         case 1:
            // Tick 0 is the update in which the setup above ran, so motion begins one update
            // later.
            if(this.tick > 0) {
               this.mineData.power += 400;
               if(this.mineData.power > 8000) {
                  this.mineData.power = 8000;
               }

               this.mineData.powerTarget = this.mineData.power;
               this.mineData.applyGravity();
               this.mineData.velocityX = (short)(this.mineData.velocityX + this.speed);
               // Bounce on the ground, losing speed until the bounce is small enough
               if(this.mineData.altitude <= 0) {
                  this.mineData.altitude = 0;
                  if(this.mineData.velocityX < 0) {
                     // On contact with negative velocityX, the sign is reversed and the speed
                     // keeps 3/5. Example: -50 becomes 30. With speed -5, the phase ends once the
                     // magnitude is 20 or less.
                     this.mineData.velocityX = (short)(0 - this.mineData.velocityX * 3 / 5);
                     if(MathUtil.abs(this.mineData.velocityX) <= MathUtil.abs(this.speed * 4)) {
                        this.nextPhase = 2;
                     }
                  }
               }
            }
            break;
         case 2:
            this.mineData.applyGravity();
            this.mineData.velocityX = (short)(this.mineData.velocityX + this.speed);
            if(this.mineData.altitude <= 0) {
               this.mineData.altitude = 0;
               if(this.mineData.velocityX < 0) {
                  // Softer damping than phase 1: -40 becomes 30. The phase ends at tick 10,
                  // whatever the speed.
                  this.mineData.velocityX = (short)(0 - this.mineData.velocityX * 3 / 4);
               }
            }

            if(this.tick == 10) {
               this.nextPhase = 3;
            }
            break;
         case 3:
            // Over ticks 0 to 6, position moves from the captured start to the end point, and
            // alpha goes from 255 to 150. The task finishes on tick 6, after seven phase-3
            // updates.
            int x = MathUtil.interpolate(this.tick, 0, this.startX, 6, this.endX);
            int y = MathUtil.interpolate(this.tick, 0, this.startY, 6, this.endY);
            this.mineData.setPosition(x, y);
            int alpha = MathUtil.interpolate(this.tick, 0, 255, 6, 150);
            this.mineData.alpha = Canvas2.scale(-1, alpha);
            if(this.tick >= 6) {
               this.finished = true;
            }
         }

         // Incremented after the phase logic, so each phase sees its entry tick as 0.
         ++this.tick;
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.mineData.visible) {
         this.mineData.renderAt(canvas, 0, 0);
      }

   }
}
