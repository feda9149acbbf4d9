/*
 * Holds one pet seen on the radar. readPet fills every field from a server data node, using fixed
 * key names. RadarState.readCooldownAndPets creates one PetInfo per entry of its pets array and
 * registers it under the text of its petId. The angle is then set locally instead of kept.
 */
package brinetec.radar;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class PetInfo extends Element
{
  public int petId;
  public int parentId;
  public int petLevel;
  public int starLevel;
  public int catchRate;
  public int angle;
  /** Distance from the player (0..1000 on the radar's scale) and the reward for a catch. */
  public int distance;
  public int reward;

  public final int getDistance()
  {
    return distance;
  }
  
  /**
   * Passes catchRate through MathUtil.scale with the fixed arguments 10, 1000, 100 and 1, and
   * returns the result without storing it.
   */
  public final int computeCatchChance()
  {
    int base = catchRate;
    int adjusted = MathUtil.scale(base, 10, 1000, 100, 1);
    return adjusted;
  }
  
  public final void readPet(DataNode node)
  {
    if (node == null) { return; }
    TextString key = new TextString("Id");
    petId = node.getInt(key);
    key.setValue("pId");
    parentId = node.getInt(key);
    key.setValue("pLevel");
    petLevel = node.getInt(key);
    key.setValue("starLevel");
    starLevel = node.getInt(key);
    key.setValue("catchRate");
    catchRate = node.getInt(key);
    key.setValue("angle");
    angle = node.getInt(key);
    key.setValue("distance");
    distance = node.getInt(key);
    key.setValue("reward");
    reward = node.getInt(key);
    
    // Wraps large angles down, e.g. 7300000 becomes 3700000 and then 100000; exactly 3600000 is
    // kept.
    while (angle > 3600000) { angle -= 3600000; }
    
    // The received angle is replaced by a random multiple of 50000.
    angle = GameState2.getInstance().timeTracker.randomInt(0, 72) * 50000;
  }
}
