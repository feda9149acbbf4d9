package brinetec.battle7;

import brinetec.base.Element;

/**
 * One star row of the equipment stat table (StatTable reads it from the record's keys): each
 * stat's base value and its growth per level (the ...Add fields). Equipment gives base plus
 * (level - 1) times growth.
 */
public final class LevelStats extends Element
{
    public int level;
    public int hp;
    public int pg;
    public int jg;
    public int fg;
    public int pf;
    public int jf;
    public int ff;
    public int pgAdd;
    public int jgAdd;
    public int fgAdd;
    public int hpAdd;
    public int pfAdd;
    public int jfAdd;
    public int ffAdd;
    public int baoJi;
    public int renXing;
    public int mingZhong;
    public int shanBi;
    public int poJi;
    public int geDang;
    public int biSha;
    public int qiShi;
    public int baoJiAdd;
    public int renXingAdd;
    public int mingZhongAdd;
    public int shanBiAdd;
    public int poJiAdd;
    public int geDangAdd;
    public int biShaAdd;
    public int qiShiAdd;
}
