package brinetec.village40;

import brinetec.base.Element;

// 村庄条目
public final class VillageEntry extends Element {
    // 类型: int
    // 功能: 村庄的VUID
    public int villageId;
}
