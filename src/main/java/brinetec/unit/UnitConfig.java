/*
 * Holds one unit's parsed battle data, filled from a DataNode by parseConfig, which sets most
 * fields only when their key is present, so missing keys keep the constructor defaults. Top-level
 * keys give faction, map id, rank, progress from the HP key, three flag values, an optional buff
 * array and several id values; a nested state node supplies status values and a tier with a
 * formation code. SkillState reads faction, rank, indexTo and progress to bring a pending battler
 * onto the field, and ExtendedUnitConfig overrides load and the has checks.
 */
package brinetec.unit;

import brinetec.base.Element;
import brinetec.battle8.UnitData;
import brinetec.buff.BuffRecord;
import brinetec.pet.ConfigKeys;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public class UnitConfig extends Element {
   /**
    * Created only in the constructor, so a second parseConfig on the same object appends to the
    * earlier buffs.
    */
   public ObjectList buffList = null;
   /**
    * 0 when the side text ends with the A key, 1 for any other side text, -1 when the node has no
    * side key.
    */
   public int faction = -1;
   public int mapId = -1;
   /**
    * Position in the side's pending battler list that SkillState brings in.
    */
   public int rank = 0;
   public int progress = 0;
   /**
    * Three flags keep the raw int for their key, but stunFlag is 1 whenever the FanJi array is
    * present, even empty; the has checks treat any nonzero value as set.
    */
   public int healFlag = 0;
   public int barrierFlag = 0;
   public int dodgeFlag = 0;
   public int stunFlag = 0;
   /**
    * Value of whichever of six state keys is found last; formation records which one as 1 to 6, so
    * a node with both WuZhiBaTi and JiFeng ends with formation 6 and JiFeng's tier.
    */
   public int tier = -1;
   public int yueShi = -1;
   public int fangYu = -1;
   public int shieldValue;
   public int attackBonus;
   public int fengYin;
   public int formation;
   public int fenShenId;
   /**
    * Read from the state node's Shui key; the top-level HP key goes to progress instead.
    */
   public int hp;
   public int maBi;
   public int mana;
   public int maBiType;
   public int speed;
   public int huiFu;
   public int pgfg;
   public int skillId;
   /**
    * Built only for a FenShen node here; ExtendedUnitConfig builds it on every load.
    */
   public UnitData skillData;
   public int huDun;
   public int link;
   public int jf;
   public int shiMing;
   public int shiHua;
   public int ctrlX;
   public int ctrlY;
   public int extraId;
   public int shiFuHuDun;
   public int dong;
   /**
    * Target slot index, 0 when absent; SkillState and AttackState pass it with faction to
    * tileToScreen.
    */
   public int indexTo;
   /**
    * True only when the node had an HP key; unlike progress, it is rewritten on every parse.
    */
   public boolean hasProgress;
   public int reserved1;
   public int reserved2;
   public int reserved3;
   public int reserved4;
   public int reserved5;
   public int reserved6;
   /**
    * Set true together with mapId when the QiShi key exists; parseConfig never sets it back to
    * false.
    */
   public boolean hasMaBi;
   /** The round's Variant, set on each of its configs before load; -1 when the round has none. */
   public int variant = -1;

   /**
    * Most integer fields start at -1, which stays in place when parseConfig finds no key for them;
    * the rest keep 0.
    */
   public UnitConfig() {
      this.buffList = new ObjectList();
      this.hp = -1;
      this.maBi = -1;
      this.mana = -1;
      this.maBiType = -1;
      this.speed = -1;
      this.huiFu = -1;
      this.pgfg = -1;
      this.skillId = -1;
      this.fenShenId = -1;
      this.huDun = -1;
      this.link = -1;
      this.jf = -1;
      this.ctrlX = -1;
      this.ctrlY = -1;
      this.shiMing = -1;
      this.shiHua = -1;
      this.extraId = -1;
      this.shiFuHuDun = -1;
      this.dong = -1;
      this.reserved1 = -1;
      this.reserved2 = -1;
      this.reserved3 = -1;
      this.reserved4 = -1;
      this.reserved5 = -1;
      this.reserved6 = -1;
      this.hasMaBi = false;
   }

   /**
    * Reads every top-level and state key only after a has check, except the index and HP keys
    * inside each FanJi entry, which are read directly.
    */
   public static void parseConfig(UnitConfig config, DataNode node) {
      TextString key = ConfigKeys.getSide();
      if (node.has(key)) {
         TextString side = node.getText(key);
         if (side.endsWith(ConfigKeys.getA())) {
            config.faction = 0;
         } else {
            config.faction = 1;
         }
      }

      key = ConfigKeys.getQiShi();
      if (node.has(key)) {
         config.mapId = node.getInt(key);
         config.hasMaBi = true;
      }

      key = ConfigKeys.getIndex();
      if (node.has(key)) {
         config.rank = node.getInt(key);
      }

      key = ConfigKeys.getHP();
      if (node.has(key)) {
         config.progress = node.getInt(key);
         config.hasProgress = true;
      } else {
         // Cleared here when the key is absent, while progress keeps any earlier value.
         config.hasProgress = false;
      }

      key = ConfigKeys.getBaoJi();
      if (node.has(key)) {
         config.healFlag = node.getInt(key);
      }

      key = ConfigKeys.getShanBi();
      if (node.has(key)) {
         config.barrierFlag = node.getInt(key);
      }

      key = ConfigKeys.getGeDang();
      if (node.has(key)) {
         config.dodgeFlag = node.getInt(key);
      }

      key = ConfigKeys.getFanJi();
      if (node.has(key)) {
         config.stunFlag = 1;
         DataArray buffArray = node.getArray(key);
         int count = buffArray.size();

         for(int index = 0; index < count; ++index) {
            DataNode buffNode = buffArray.getNode(index);
            BuffRecord buff = new BuffRecord();
            // key is reused for the side lookup here and set to the State key right after the
            // loop, so later lookups are unaffected.
            key = ConfigKeys.getSide();
            if (buffNode.has(key)) {
               TextString buffSide = buffNode.getText(key);
               // A buff with no side key keeps kind 0, the same as a side ending with the A key.
               if (buffSide.endsWith(ConfigKeys.getA())) {
                  buff.kind = 0;
               } else {
                  buff.kind = 1;
               }
            }

            buff.level = buffNode.getInt(ConfigKeys.getIndex());
            buff.duration = buffNode.getInt(ConfigKeys.getHP());
            key = ConfigKeys.getYun();
            if (buffNode.has(key)) {
               // stacks stays 0 when the entry has no Yun key.
               buff.stacks = buffNode.getInt(key);
            }

            config.buffList.add(buff);
         }
      }

      key = ConfigKeys.getState();
      DataNode stateNode;
      TextString stateKey;
      if (node.has(key)) {
         stateNode = node.getNode(key);
         stateKey = ConfigKeys.getShui();
         if (stateNode.has(stateKey)) {
            config.hp = stateNode.getInt(stateKey);
         }

         // maBiType comes from this MaBi key, while maBi itself is read from the Yun key below.
         stateKey = new TextString("MaBi");
         if (stateNode.has(stateKey)) {
            config.maBiType = stateNode.getInt(stateKey);
         }

         stateKey = ConfigKeys.getYun();
         if (stateNode.has(stateKey)) {
            config.maBi = stateNode.getInt(stateKey);
         }

         stateKey = ConfigKeys.getZhongDu();
         if (stateNode.has(stateKey)) {
            config.mana = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("YueShi");
         if (stateNode.has(stateKey)) {
            config.yueShi = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("FangYu");
         if (stateNode.has(stateKey)) {
            config.fangYu = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("JiangFangYu");
         if (stateNode.has(stateKey)) {
            config.shieldValue = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("GongJi");
         if (stateNode.has(stateKey)) {
            config.attackBonus = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("FengYin");
         if (stateNode.has(stateKey)) {
            config.fengYin = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("ShiFuHuDun");
         if (stateNode.has(stateKey)) {
            config.shiFuHuDun = stateNode.getInt(stateKey);
         }

         stateKey = ConfigKeys.getWuZhiBaTi();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 1;
         }

         stateKey = ConfigKeys.getYingZhiBaTi();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 2;
         }

         stateKey = ConfigKeys.getLiZhiBaTi();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 3;
         }

         stateKey = ConfigKeys.getTianZhiBaTi();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 4;
         }

         stateKey = ConfigKeys.getTianLei();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 5;
         }

         stateKey = ConfigKeys.getJiFeng();
         if (stateNode.has(stateKey)) {
            config.tier = stateNode.getInt(stateKey);
            config.formation = 6;
         }

         stateKey = new TextString("HuiFu");
         if (stateNode.has(stateKey)) {
            config.huiFu = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("PGFG");
         if (stateNode.has(stateKey)) {
            config.pgfg = stateNode.getInt(stateKey);
         }

         stateKey = ConfigKeys.getKongZhi();
         if (stateNode.has(stateKey)) {
            config.skillId = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("HuDun");
         if (stateNode.has(stateKey)) {
            config.huDun = stateNode.getInt(stateKey);
         }

         // PTHuDun is checked after HuDun, so it wins when both are present.
         stateKey = new TextString("PTHuDun");
         if (stateNode.has(stateKey)) {
            config.huDun = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("Link");
         if (stateNode.has(stateKey)) {
            config.link = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("JF");
         if (stateNode.has(stateKey)) {
            config.jf = stateNode.getInt(stateKey);
         }

         // ctrlX and ctrlY come from the JueDuiFangYu and YinShen keys.
         stateKey = ConfigKeys.getJueDuiFangYu();
         if (stateNode.has(stateKey)) {
            config.ctrlX = stateNode.getInt(stateKey);
         }

         stateKey = ConfigKeys.getYinShen();
         if (stateNode.has(stateKey)) {
            config.ctrlY = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("Dong");
         if (stateNode.has(stateKey)) {
            config.dong = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("ShiMing");
         if (stateNode.has(stateKey)) {
            config.shiMing = stateNode.getInt(stateKey);
         }

         stateKey = new TextString("ShiHua");
         if (stateNode.has(stateKey)) {
            config.shiHua = stateNode.getInt(stateKey);
         }
      }

      // speed takes the top-level Id key.
      key = ConfigKeys.getId();
      if (node.has(key)) {
         config.speed = node.getInt(key);
      }

      // fenShenId comes from the Silence key, while extraId comes from FenShen below.
      key = ConfigKeys.getSilence();
      if (node.has(key)) {
         config.fenShenId = node.getInt(key);
      }

      key = new TextString("IndexTo");
      if (node.has(key)) {
         config.indexTo = node.getInt(key);
      }

      // A FenShen node also gets fresh skillData loaded from the whole node, replacing any earlier
      // one, and faction is derived again by the same side rule.
      key = new TextString("FenShen");
      if (node.has(key)) {
         config.extraId = node.getInt(key);
         config.skillData = new UnitData();
         config.skillData.load(node);
         key = ConfigKeys.getSide();
         if (node.has(key)) {
            TextString fenShenSide = node.getText(key);
            if (fenShenSide.endsWith(ConfigKeys.getA())) {
               config.faction = 0;
            } else {
               config.faction = 1;
            }
         }
      }

   }

   /**
    * Only parses; ExtendedUnitConfig overrides it to also build skillData.
    */
   public void load(DataNode node) {
      parseConfig(this, node);
   }

   /**
    * e.g. a BaoJi value of 2 gives healFlag 2 and true here; on a fresh config an absent key
    * leaves 0 and false.
    */
   public boolean hasHeal() {
      return this.healFlag != 0;
   }

   public boolean hasBarrier() {
      return this.barrierFlag != 0;
   }

   public boolean hasDodge() {
      return this.dodgeFlag != 0;
   }

   public boolean hasStun() {
      return this.stunFlag != 0;
   }
}
