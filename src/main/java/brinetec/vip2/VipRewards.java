/*
 * Holds a VIP tier's reward entries and classifies them by type. resourceIndex maps a type name to
 * an index from 0 to 10, or to -1. collectPets and VillageScreen split each entry on ':' and
 * switch on that index, where 8 means a gem and 9 means a pet, whose value is "id,stars".
 */
package brinetec.vip2;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VipRewards extends Element {
   // entries of the form "type:value"
   public ObjectList items = null;

   public VipRewards() {
      this.items = new ObjectList();
   }

   // Maps a reward type name to its index, or -1 if unknown.
   public static int resourceIndex(TextString type) {
      // The type is lowercased first, so "Gem", "GEM" and "gem" all give 8.
      TextString lower = type.toLowerCase();
      // A single key object is reset before each comparison. Because the names are all different,
      // the order of the checks does not change the result.
      TextString key = new TextString("diamond");
      int index;
      if(lower.equalsText(key)) {
         index = 0;
      } else {
         key.setValue("gold");
         if(lower.equalsText(key)) {
            index = 1;
         } else {
            key.setValue("reputation");
            if(lower.equalsText(key)) {
               index = 2;
            } else {
               key.setValue("food");
               if(lower.equalsText(key)) {
                  index = 3;
               } else {
                  key.setValue("yueli");
                  if(lower.equalsText(key)) {
                     index = 4;
                  } else {
                     key.setValue("mana");
                     if(lower.equalsText(key)) {
                        index = 5;
                     } else {
                        key.setValue("soul");
                        if(lower.equalsText(key)) {
                           index = 6;
                        } else {
                           key.setValue("monball");
                           if(lower.equalsText(key)) {
                              index = 7;
                           } else {
                              key.setValue("gem");
                              if(lower.equalsText(key)) {
                                 index = 8;
                              } else {
                                 key.setValue("pet");
                                 if(lower.equalsText(key)) {
                                    index = 9;
                                 } else {
                                    key.setValue("vipexp");
                                    if(lower.equalsText(key)) {
                                       index = 10;
                                    } else {
                                       index = -1;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      return index;
   }

   /**
    * Returns the value part of every pet entry in list order. For the items "gem:101" and
    * "pet:5,3" the result is a list holding "5,3"; when there are no pet entries the list is
    * empty.
    */
   public final ObjectList collectPets() {
      ObjectList pets = new ObjectList();
      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         ObjectList parts = ((TextString)this.items.get(i)).split(':');
         int kind = resourceIndex((TextString)parts.get(0));
         switch(kind) {
         case 9:
            pets.add((TextString)parts.get(1));
            break;
         default:
         }
      }

      return pets;
   }
}
