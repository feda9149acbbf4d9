/*
 * Holds the player's travel and move position, deadlines, prices and cooldown, filled from two
 * server nodes. readLocation sets the position and both deadlines, and readTravelInfo sets the
 * prices, the travel duration and the move cooldown.
 */
package brinetec.travel;

import brinetec.data.DataNode;
import brinetec.location2.GeoPoint;
import brinetec.util.TextString;

public final class TravelTimes
{
  public GeoPoint location;
  
  public int duration;
  public int travelDateline;
  public int travelPrice;
  
  public int cdTime;
  public int moveDateline;
  public int movePrice;
  
  public final boolean readLocation(DataNode node)
  {
    // A null node clears location and returns false; otherwise a fresh GeoPoint replaces the old
    // one.
    if (node == null)
    {
      location = null;
      return false;
    }
    
    location = new GeoPoint();
    TextString key = new TextString("lat");
    location.latitude = node.getInt(key);
    key.setValue("lng");
    location.longitude = node.getInt(key);
    key.setValue("travelDateline");
    travelDateline = node.getInt(key);
    key.setValue("moveDateline");
    moveDateline = node.getInt(key);
    return true;
  }
  
  public final boolean readTravelInfo(DataNode node)
  {
    if (node == null) { return false; }
    TextString key = new TextString("Travel");
    DataNode tNode = node.getChild(key);
    // Travel and Move both carry their price under FBPricePKM, read from each child in turn.
    key.setValue("FBPricePKM");
    travelPrice = tNode.getInt(key);
    key.setValue("duration");
    duration = tNode.getInt(key);
    key.setValue("Move");
    DataNode mNode = node.getChild(key);
    key.setValue("FBPricePKM");
    movePrice = mNode.getInt(key);
    key.setValue("CDTime");
    cdTime = mNode.getInt(key);
    return true;
  }
}
