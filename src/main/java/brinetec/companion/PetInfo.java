package brinetec.companion;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * 宠物信息类
 */
public final class PetInfo extends Element
{
   /**
    * PetLookup reads these from skillDescTable.infos, and iconId selects the display name.
    */
   public int kind;
   
   public int tier;
   
   public int slots;
   
   public int maxLevel;
   
   public int cost;
   
   public TextString displayName;
   
   /**
    * 名称文本ID
    */
   public int iconId;
   
   public TextString iconKey;
   
   /** The id the info is filed under; rows name themselves by it (PetLookup.getPetInfoName). */
   public int petId;
   
   /** The line shown after the name. */
   public TextString title;
   
   public PetInfo()
   {
   }
}
