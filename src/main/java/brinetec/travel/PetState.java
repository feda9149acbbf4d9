package brinetec.travel;

import brinetec.base.Element;
import brinetec.radar.RadarState;

/**
 * Holds the radar state and the travel times together; both are created on construction.
 */
public final class PetState extends Element
{
  public RadarState radar;
  public TravelTimes travel;
  /** Whether the player has opened the map (the first guide points at it until then). */
  public brinetec.config.FeatureStates.Visit mapState = new brinetec.config.FeatureStates.Visit();
  /** The player's catch records; count is what the guide's record goal (condition.HeroLevelGoal) compares. */
  public brinetec.config.FeatureStates.Count records = new brinetec.config.FeatureStates.Count();
  
  public PetState()
  {
    radar = new RadarState();
    travel = new TravelTimes();
  }
}
