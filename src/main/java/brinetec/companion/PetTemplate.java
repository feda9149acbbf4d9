/*
 * Record of a name text id and an image key, read by PetLookup's name and icon lookups.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * 宠物模板类
 */
public final class PetTemplate extends Element
{
   /**
    * 名称文本ID
    */
   public int nameRef;
   
   /**
    * 图像路径
    */
   public TextString imageKey;
   
   public PetTemplate()
   {
   }
}
