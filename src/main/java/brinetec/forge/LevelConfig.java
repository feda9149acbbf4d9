package brinetec.forge;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * One artifact level from the forge table (ForgeData keeps it under the decimal text of its
 * aLevel): the upgrade's chances, costs and colour, the stat values it grants, and the
 * materials (Ingredient) it needs.
 */
public final class LevelConfig extends Element {
    public int level;
    public int chances;
    public int gold;
    public int yueLi;
    public int punish;
    public int resolve;
    public int color;
    public int hp;
    public int pg;
    public int pf;
    public int jg;
    public int jf;
    public int fg;
    public int ff;
    public int bj;
    public int rx;
    public int gd;
    public int pj;
    public int mz;
    public int bs;
    public int sb;
    public ObjectList materials = null;

    public LevelConfig() {
        this.materials = new ObjectList();
    }
}
