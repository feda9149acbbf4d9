/*
 * Reply from VillageApi.parseNewPets; the flag is set when newPets held any entry.
 */
package brinetec.village36;

import brinetec.battle5.Response;

public final class NewPetsReply extends Response
{
  public boolean hasNewPets;
}
