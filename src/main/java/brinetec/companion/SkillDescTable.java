package brinetec.companion;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

/**
 * 技能描述表
 * PetLookup reads skill infos and skill templates from here, each keyed by the decimal id.
 */
public final class SkillDescTable extends Element
{
   /** PetInfo entries */
   public ObjectMap infos = null;
   
   /** PetTemplate entries */
   public ObjectMap templates = null;
   
   public SkillDescTable()
   {
      this.infos = new ObjectMap();
      this.templates = new ObjectMap();
   }
}
