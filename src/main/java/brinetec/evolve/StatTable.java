/*
 * Keeps two tables parsed from data arrays. stats maps each row's "Color" text to a LevelStats
 * built from its fields. prices maps "gLevel" text to "price" text. Both maps start null and are
 * created by their parse methods, so getStat needs parseStats to have run first.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.battle7.LevelStats;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class StatTable extends Element {
    public ObjectMap stats;
    public ObjectMap prices;

    public StatTable() {
        this.stats = null;
        this.prices = null;
    }

    /**
     * The level is turned into decimal text, so getStat(3) finds the row whose "Color" field read
     * as "3".
     */
    public final LevelStats getStat(int level) {
        TextString key = TextString.ofInt(level);
        return (LevelStats) stats.getValue(key);
    }

    public final boolean parseStats(DataArray arr) {
        // A new map on each call drops the rows of any earlier parse.
        this.stats = new ObjectMap();
        int count = arr.size();
        for (int i = 0; i < count; i++) {
            DataNode n = arr.getNode(i);
            LevelStats stat = new LevelStats();
            
            TextString s = new TextString();
            s.setValue("Color");
            // Rows are keyed by this Color text, not by pLevel, which is only stored on the stat.
            TextString colorKey = n.getString(s);

            TextString name = new TextString();
            name.setValue("pLevel");
            // pLevel is read without a presence check, unlike every field below.
            stat.level = n.getInt(name);

            // Each optional field is read only when present. An absent field keeps the value a new
            // LevelStats starts with.
            name.setValue("HP");
            if (n.has(name)) stat.hp = n.getInt(name);

            name.setValue("PG");
            if (n.has(name)) stat.pg = n.getInt(name);

            name.setValue("JG");
            if (n.has(name)) stat.jg = n.getInt(name);

            name.setValue("FG");
            if (n.has(name)) stat.fg = n.getInt(name);

            name.setValue("PF");
            if (n.has(name)) stat.pf = n.getInt(name);

            name.setValue("JF");
            if (n.has(name)) stat.jf = n.getInt(name);

            name.setValue("FF");
            if (n.has(name)) stat.ff = n.getInt(name);

            name.setValue("PGAdd");
            if (n.has(name)) stat.pgAdd = n.getInt(name);

            name.setValue("JGAdd");
            if (n.has(name)) stat.jgAdd = n.getInt(name);

            name.setValue("FGAdd");
            if (n.has(name)) stat.fgAdd = n.getInt(name);

            name.setValue("HPAdd");
            if (n.has(name)) stat.hpAdd = n.getInt(name);

            name.setValue("PFAdd");
            if (n.has(name)) stat.pfAdd = n.getInt(name);

            name.setValue("JFAdd");
            if (n.has(name)) stat.jfAdd = n.getInt(name);

            name.setValue("FFAdd");
            if (n.has(name)) stat.ffAdd = n.getInt(name);

            name.setValue("BaoJi");
            if (n.has(name)) stat.baoJi = n.getInt(name);

            name.setValue("RenXing");
            if (n.has(name)) stat.renXing = n.getInt(name);

            name.setValue("MingZhong");
            if (n.has(name)) stat.mingZhong = n.getInt(name);

            name.setValue("ShanBi");
            if (n.has(name)) stat.shanBi = n.getInt(name);

            name.setValue("PoJi");
            if (n.has(name)) stat.poJi = n.getInt(name);

            name.setValue("GeDang");
            if (n.has(name)) stat.geDang = n.getInt(name);

            name.setValue("BiSha");
            if (n.has(name)) stat.biSha = n.getInt(name);

            name.setValue("QiShi");
            if (n.has(name)) stat.qiShi = n.getInt(name);

            name.setValue("BaoJiAdd");
            if (n.has(name)) stat.baoJiAdd = n.getInt(name);

            name.setValue("RenXingAdd");
            if (n.has(name)) stat.renXingAdd = n.getInt(name);

            name.setValue("MingZhongAdd");
            if (n.has(name)) stat.mingZhongAdd = n.getInt(name);

            name.setValue("ShanBiAdd");
            if (n.has(name)) stat.shanBiAdd = n.getInt(name);

            name.setValue("PoJiAdd");
            if (n.has(name)) stat.poJiAdd = n.getInt(name);

            name.setValue("GeDangAdd");
            if (n.has(name)) stat.geDangAdd = n.getInt(name);

            name.setValue("BiShaAdd");
            if (n.has(name)) stat.biShaAdd = n.getInt(name);

            name.setValue("QiShiAdd");
            if (n.has(name)) stat.qiShiAdd = n.getInt(name);

            this.stats.putValue(colorKey, stat);
        }
        return true;
    }

    public final boolean parsePrices(DataArray arr) {
        // Replaced on each call, like stats. Level and price both stay text: a row with gLevel "5"
        // and price "200" stores key "5" with value "200".
        this.prices = new ObjectMap();
        int count = arr.size();
        for (int i = 0; i < count; i++) {
            DataNode n = arr.getNode(i);
            TextString s = new TextString();
            s.setValue("gLevel");
            TextString level = n.getString(s);
            s.setValue("price");
            TextString price = n.getString(s);
            this.prices.putValue(level, price);
        }
        return true;
    }
}
