/*
 * One radar blip: a pet's scan data paired with its own scanPoint sprite. It stays unrevealed
 * until RadarScene's sweep reaches its angle.
 */
package brinetec.radar2;

import brinetec.base.Element;
import brinetec.radar.PetInfo;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.util.TextString;

public final class ScanPoint extends Element {
   public PetInfo scanData;
   public boolean visible;
   public Board sprite;

   public ScanPoint() {
      this.sprite = null;
      GameState2 game = GameState2.getInstance();
      TextString name = new TextString("scanPoint");
      this.sprite = game.tileLayer.getDesc(name, null);
   }
}
