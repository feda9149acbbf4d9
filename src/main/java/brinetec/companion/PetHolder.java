/*
 * Wraps a single Pet in an Element subclass; pet starts null.
 */
package brinetec.companion;

import brinetec.base.Element;

/**
 * 宠物持有者类
 * 用于持有宠物对象的基础容器类
 */
public class PetHolder extends Element
{
   /** 宠物对象 */
   public Pet pet;
   
   public PetHolder()
   {
   }
}
