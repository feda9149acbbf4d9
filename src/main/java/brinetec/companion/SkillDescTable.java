package brinetec.companion;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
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
   
   /**
    * Takes the descriptions from the seed tables, each keyed by the decimal skill id: a skill of
    * the Skill table gives its template (nameId, icon), a passive of the bdskill table its info
    * (nameId, title).
    */
   public final void load(DataNode skills, DataNode passives)
   {
      TextString key = new TextString();
      ObjectList ids = skills != null ? skills.keys() : new ObjectList();
      for(int i = 0; i < ids.size(); ++i)
      {
         TextString id = (TextString)ids.get(i);
         DataNode node = skills.getNode(id);
         PetTemplate template = new PetTemplate();
         key.setValue("nameId");
         template.nameRef = node.getInt(key);
         key.setValue("icon");
         template.imageKey = node.getText(key);
         this.templates.putValue(id, template);
      }
      ids = passives != null ? passives.keys() : new ObjectList();
      for(int i = 0; i < ids.size(); ++i)
      {
         TextString id = (TextString)ids.get(i);
         DataNode node = passives.getNode(id);
         PetInfo info = new PetInfo();
         info.petId = id.toInt();
         key.setValue("nameId");
         info.iconId = node.getInt(key);
         key.setValue("title");
         info.title = node.getText(key);
         this.infos.putValue(id, info);
      }
   }
}
