/*
 * Entries come from DragonState.loadDragonData, which splits each z1..z6 string into key, amount
 * and optional level and registers the result in a Requirement. buildDescription compares
 * propertyKey against a fixed run of stat keys. Most keys map to a label from
 * game.netRequest.labels followed by "+" and the amount. JueZhao and BeiDong instead derive a
 * skill from the current fusion source, and any other key yields a fixed fallback text.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.PetLookup;
import brinetec.util.TextString;

// One property bonus of a venation requirement: a stat key with an amount and,
// for passive skills, a level.
public final class PropertyEntry extends Element {
  public TextString propertyKey;
  /**
   * The number after the first ':'; for JueZhao it is an offset from the base skill, and for
   * BeiDong a 1-based slot in the fusion source's skillIds.
   */
  public int amount;
  /**
   * Set only from a third ':' part and shown only in the BeiDong text; otherwise it stays 0.
   */
  public int level;

  // Builds the display text for this bonus from its stat key.
  public final TextString buildDescription() {
    // propertyKey must be non-null because every test calls equalsText on it; the tests run in
    // order and the first match sets the result.
    GameState2 game = GameState2.getInstance();
    TextString result;
    TextString label;

    label = new TextString("PF");
    if (this.propertyKey.equalsText(label)) {
      // Example: key PF with amount 30 gives the physical penetration label followed by +30.
      result = game.netRequest.labels.physPenetrationLabel.appendString("+").appendInt(this.amount);
    } else {
      label = new TextString("FF");
      if (this.propertyKey.equalsText(label)) {
        result = game.netRequest.labels.magicPenetrationLabel.appendString("+").appendInt(this.amount);
      } else {
        label = new TextString("MingZhong");
        if (this.propertyKey.equalsText(label)) {
          result = game.netRequest.labels.accuracyLabel.appendString("+").appendInt(this.amount);
        } else {
          label = new TextString("JG");
          if (this.propertyKey.equalsText(label)) {
            result = game.netRequest.labels.ultimateDefenseLabel.appendString("+").appendInt(this.amount);
          } else {
            label = new TextString("FG");
            if (this.propertyKey.equalsText(label)) {
              result = game.netRequest.labels.magicDefenseLabel.appendString("+").appendInt(this.amount);
            } else {
              label = new TextString("BaoJi");
              if (this.propertyKey.equalsText(label)) {
                result = game.netRequest.labels.criticalLabel.appendString("+").appendInt(this.amount);
              } else {
                label = new TextString("PoJi");
                if (this.propertyKey.equalsText(label)) {
                  result = game.netRequest.labels.critPenetrationLabel.appendString("+").appendInt(this.amount);
                } else {
                  label = new TextString("BiSha");
                  if (this.propertyKey.equalsText(label)) {
                    result = game.netRequest.labels.instantKillLabel.appendString("+").appendInt(this.amount);
                  } else {
                    label = new TextString("JF");
                    if (this.propertyKey.equalsText(label)) {
                      result = game.netRequest.labels.ultimatePenetrationLabel.appendString("+").appendInt(this.amount);
                    } else {
                      label = new TextString("RenXing");
                      if (this.propertyKey.equalsText(label)) {
                        result = game.netRequest.labels.toughnessLabel.appendString("+").appendInt(this.amount);
                      } else {
                        label = new TextString("ShanBi");
                        if (this.propertyKey.equalsText(label)) {
                          result = game.netRequest.labels.evasionLabel.appendString("+").appendInt(this.amount);
                        } else {
                          label = new TextString("GeDang");
                          if (this.propertyKey.equalsText(label)) {
                            result = game.netRequest.labels.blockLabel.appendString("+").appendInt(this.amount);
                          } else {
                            label = new TextString("HP");
                            if (this.propertyKey.equalsText(label)) {
                              result = game.netRequest.labels.hpLabel.appendString("+").appendInt(this.amount);
                            } else {
                              label = new TextString("HP");
                              if (this.propertyKey.equalsText(label)) {
                                result = game.netRequest.labels.hpLabel.appendString("+").appendInt(this.amount);
                              } else {
                                // This branch and BeiDong read game.worldState.fusionSource, so it
                                // must be set before such an entry is described.
                                label = new TextString("JueZhao");
                                if (this.propertyKey.equalsText(label)) {
                                  result = game.netRequest.labels.skillLabel;
                                  // The skill id is baseSkill minus one plus amount, so baseSkill
                                  // 500 gives 500 for amount 1 and 502 for amount 3; the name
                                  // PetLookup.getPetName returns for it becomes the result.
                                  int skillId = (game.worldState.fusionSource.item.template.baseSkill - 1)
                                      + this.amount;
                                  result = PetLookup.getPetName(skillId);
                                } else {
                                  label = new TextString("WuLi");
                                  if (this.propertyKey.equalsText(label)) {
                                    result = game.netRequest.labels.physAttackLabel.appendString("+").appendInt(this.amount);
                                  } else {
                                    label = new TextString("JueJi");
                                    if (this.propertyKey.equalsText(label)) {
                                      result = game.netRequest.labels.ultimatePowerLabel.appendString("+").appendInt(this.amount);
                                    } else {
                                      label = new TextString("FaShu");
                                      if (this.propertyKey.equalsText(label)) {
                                        result = game.netRequest.labels.magicPowerLabel.appendString("+").appendInt(this.amount);
                                      } else {
                                        label = new TextString("PG");
                                        if (this.propertyKey.equalsText(label)) {
                                          result = game.netRequest.labels.physDefenseLabel.appendString("+").appendInt(this.amount);
                                        } else {
                                          label = new TextString("BeiDong");
                                          if (this.propertyKey.equalsText(label)) {
                                            // amount is 1-based: amount 1 reads skillIds index 0
                                            // and amount 2 reads index 1.
                                            int petclass = this.amount - 1;
                                            int skillId2 = game.worldState.fusionSource.item.skillIds.get(petclass);
                                            TextString skillName = PetLookup.getPetInfoName(skillId2);
                                            // Joins text 1396040, a full-width colon, the skill's
                                            // name, " Lv." and the level, so level 5 ends in
                                            // "Lv.5".
                                            result = TextLookup
                                                    .lookup(1396040).appendString("：")
                                                    .appendText(skillName).appendString(" Lv.")
                                                    .appendInt(this.level);
                                          } else {
                                            // Any key not matched above ends here.
                                            result = new TextString("无法识别的字段");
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
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }
}
