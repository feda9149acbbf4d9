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
  
  public PetState()
  {
    radar = new RadarState();
    travel = new TravelTimes();
  }
}
