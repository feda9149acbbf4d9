/*
 * Keeps the player's radar state, which server replies update through two readers:
 * readCooldownAndPets for the cooldown and the pets currently found, and readRadarRule for the
 * rules object. Both return early on a null node and set top-level fields only when their keys are
 * present, so a partial reply leaves earlier values in place. VillageApi's reply handlers call
 * readCooldownAndPets on their mysearchedpets child and fill starRates themselves.
 */
package brinetec.radar;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class RadarState extends Element
{
  public boolean dirty;
  public boolean loaded;
  
  public boolean showRadar;
  public boolean showPets;
  public boolean showStars;
  
  public boolean autoCatch;
  
  /**
   * Found pets, keyed by the decimal text of each PetInfo.petId.
   */
  public ObjectRegistry pets;
  
  public RadarRules rules;
  
  public int count;
  
  public int cdEndTime;
  public boolean cdRed;
  
  public int maxRadius;
  public int radius;
  
  /**
   * Filled by VillageApi from the comma list in a reply's allpets key, and cleared before each
   * fill.
   */
  public SecureIntList starRates;
  
  public boolean pendingRefresh;
  
  /** Set while location services are off, so the map asks once for the settings (locationPrompted). */
  public boolean locationDenied;
  public boolean locationPrompted;
  
  /** The player's radar level; rules.getRule(level) gives its limits. */
  public int level;
  
  /**
   * The catch filters CatchStage sets and sends with each catch: new, rare, star (at starLevel)
   * and level (at petLevel).
   */
  public boolean catchNew;
  public boolean catchRare;
  public boolean catchStar;
  public boolean catchLevel;
  public int starLevel;
  public int petLevel;
  
  public RadarState()
  {
    pets = null;
    rules = new RadarRules();
    
    showRadar = true;
    showPets = true;
    showStars = true;
    
    maxRadius = 3;
    
    autoCatch = true;
    
    radius = 0;
    pendingRefresh = false;
    
    pets = new ObjectRegistry();
    starRates = new SecureIntList();
  }
  
  public final void readCooldownAndPets(DataNode node)
  {
    if (node == null) { return; }
    TextString key = new TextString("cdEndTime");
    if (node.hasKey(key)) { cdEndTime = node.getInt(key); }
    
    key.setValue("cdIsRed");
    if (node.hasKey(key)) { cdRed = MathUtil.intToBool(node.getInt(key), 0); }
    
    key.setValue("pets");
    // Without a pets key the old entries are kept; with one, the registry is cleared and rebuilt,
    // so an empty array empties it.
    if (!node.hasKey(key)) { return; }
    
    pets.clear();
    DataArray arr = node.getArray(key);
    int cnt = arr.size();
    for (int i = 0; i < cnt; i++)
    {
      DataNode entry = arr.getNode(i);
      PetInfo pi = new PetInfo();
      pi.readPet(entry);
      TextString id = TextString.ofInt(pi.petId);
      pets.register(pi, id);
    }
  }
  
  public final boolean readRadarRule(DataNode node)
  {
    if (node == null) { return false; }
    RadarRules rr = rules;
    TextString key = new TextString("RadarRule");
    if (node.hasKey(key))
    {
      DataArray arr = node.getArray(key);
      if (arr != null)
      {
        // Levels are replaced only when RadarRule holds an array, and the array's order becomes
        // the 1-based level order that getRule uses.
        rr.levels.clear();
        int cnt = arr.size();
        int i = 0;
        while (i < cnt)
        {
          DataNode entry = arr.getNode(i);
          RadarLevel level = new RadarLevel();
          // A key missing from an entry leaves that field at Java's default of 0.
          TextString k = new TextString();
          k.setValue("radarLevel");
          if (entry.hasKey(k)) { level.radarLevel = entry.getInt(k); }
          k.setValue("userLevel");
          if (entry.hasKey(k)) { level.userLevel = entry.getInt(k); }
          k.setValue("FBPrice");
          if (entry.hasKey(k)) { level.fbPrice = entry.getInt(k); }
          
          k.setValue("pLevelMin");
          if (entry.hasKey(k)) { level.pLevelMin = entry.getInt(k); }
          k.setValue("pLevelMax");
          if (entry.hasKey(k)) { level.pLevelMax = entry.getInt(k); }
          
          rr.levels.add(level);
          i++;
        }
      }
    }
    
    key.setValue("TimeMax");
    if (node.hasKey(key)) { rr.timeMax = node.getInt(key); }
    key.setValue("Time");
    if (node.hasKey(key)) { rr.time = node.getInt(key); }
    
    key.setValue("Exp");
    if (node.hasKey(key))
    {
      // Once Exp is present, all four letters are read from it without a key check of their own.
      DataNode en = node.getChild(key);
      key.setValue("A");
      rr.expA = en.getInt(key);
      key.setValue("B");
      rr.expB = en.getInt(key);
      key.setValue("C");
      rr.expC = en.getInt(key);
      key.setValue("D");
      rr.expD = en.getInt(key);
    }
    
    key.setValue("StarRate");
    if (node.hasKey(key))
    {
      TextString raw = node.getString(key);
      
      // The pipe-separated text is appended value by value, e.g. "3|5|8" adds 3, 5 and 8;
      // starLevels is not cleared here, so each call adds to what is already there.
      ObjectList parts = raw.split('|');
      int cnt = parts.size();
      int i = 0;
      while (i < cnt)
      {
        TextString p = (TextString) parts.get(i);
        int v = p.toInt();
        rr.starLevels.add(v);
        i++;
      }
    }
    // Returns true for any non-null node, whichever keys it held.
    return true;
  }
}
