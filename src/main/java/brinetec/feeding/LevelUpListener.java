/*
 * Handles server responses for feeding requests. For code 1085 with a non-negative status, and
 * only while the screen's fed flag is set, it plays a level-up pak animation centred on the pet
 * layout along with sound effect 3. Other codes and step updates are ignored.
 */
package brinetec.feeding;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.effects.PakAnimation;
import brinetec.util.TextString;
import brinetec.view.View2;

public final class LevelUpListener extends Action {
   public GameState2 game = (GameState2)nullElement;
   public FeedingScreen screen = (FeedingScreen)nullElement;

   public LevelUpListener() {
      // Replaces the nullElement default with the shared game state used for sound.
      this.game = GameState2.getInstance();
   }

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      switch(response.code) {
      case 1085:
         if(response.status >= 0 && this.screen.fed) {
            TextString animationName = new TextString("feetLevelup");
            // The centre is taken from the layout's position and size at the time the response
            // arrives.
            int centerX = this.screen.petView.x + this.screen.petView.width / 2;
            int centerY = this.screen.petView.y + this.screen.petView.height / 2;
            PakAnimation animation = new PakAnimation();
            animation.configure(animationName, 0, centerX, centerY);
            View2.addEvent(this.screen, animation);
            this.game.sound.playEffect(3);
         }
         break;
      default:
         break;
      }
   }
}
