package brinetec.battle7;

import brinetec.util.ObjectList;
import brinetec.data.DataNode;
import brinetec.resource.ResourcePack;
import brinetec.util.TextString;
import brinetec.base.Element;

/**
 * Holds the file names in the fight resource pack and a data table loaded from one of them.
 */
public final class FightResources extends Element
{
 public DataNode resTable;
 public ObjectList fileList=null;
 // Colours of a button that can be pressed and of one that cannot (the guild shop's buy button).
 public int enabledColor=0xffffffff;
 public int disabledColor=0xff808080;
 public FightResources()
 {
  fileList=new ObjectList();
  ResourcePack pkg=new ResourcePack();
  pkg.open(new TextString("data/fightres.pak"));
  int n=pkg.size();
  // Every entry in the pack is read as a file name, in pack order.
  for (int i=0;i<n;i++)
  {
   TextString fn=TextString.fromBytes(pkg.bufferAt(i).copyBuffer());
   fileList.add(fn);
  }
  // The table comes from the second entry, so the pack needs at least two entries.
  TextString _fl_file=(TextString)fileList.get(1);
  resTable=new DataNode();
  resTable.parse(_fl_file);
 }
}
