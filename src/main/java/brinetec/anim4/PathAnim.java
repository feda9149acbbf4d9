package brinetec.anim4;

import brinetec.base.Element;

/**
 * A straight move counted in steps, for the caller to read its place from: along one axis from
 * start to end (step is the move per count, times 10000, and progress counts up to frames), or
 * across the map from startX, startY to endX, endY (stepX and stepY are the moves per count, times
 * 10000, and step counts up to totalSteps).
 */
public final class PathAnim extends Element {
   public int start;
   public int end;
   public int frames;
   public int progress;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public int stepX;
   public int stepY;
   public int totalSteps;
   public int step;

   /**
    * Moves the count on by one; true once it has reached its end. A path given by totalSteps
    * counts step, a slide given by frames counts progress.
    */
   public final boolean advance() {
      if (this.totalSteps > 0) {
         if (this.step < this.totalSteps) {
            this.step++;
         }
         return this.step >= this.totalSteps;
      }
      if (this.progress < this.frames) {
         this.progress++;
      }
      return this.progress >= this.frames;
   }
}
