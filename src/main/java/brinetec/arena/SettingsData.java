/*
 * Plain record for the entry ArenaScene keeps as selectedHistory; PacketHandler stores a reply's
 * "file" node in params before ArenaScene.startBattle receives it.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class SettingsData extends Element {
   public int z;
   public DataNode params;
   public TextString title;
   public int index;
   public boolean enabled;
   public TextString subtitle;
   public int width;
   public int total;
   public int y;
   public int count;
   public TextString note;
   public int x;
   public int height;
   public boolean checked;
}
