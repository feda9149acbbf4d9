/*
 * Resolves a text id through the resource lookup on the shared network request object, exactly as
 * PetNameLookup does.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * 宠物标题查找
 * 根据文本ID从文本表中查找文本
 */
public final class PetTitleLookup extends Element
{
   /**
    * 根据文本ID查找文本
    * @param petId 文本ID
    * @return 对应的文本
    */
   public static TextString lookupName(int petId)
   {
      GameState2 gameState = GameState2.getInstance();
      return gameState.netRequest.resourceLookup.lookup(petId);
   }
}
