/*
 * Reply from VillageApi.parseVillage, carrying the catch groups parsed from petLists.
 */
package brinetec.village36;

import brinetec.battle5.Response;
import brinetec.catching2.CatchGroupList;

public final class VillageReply extends Response
{
  public CatchGroupList pets;
  
  public VillageReply()
  {
    pets = new CatchGroupList();
  }
}
