/*
 * Holds fight page data parsed from a server DataNode. parseFightData looks for six keys:
 * mycsfight, UserFight, fightUser, myFight, mycsfightReports and report. It reads each one only
 * when the node has it, and the mycsfight branch also calls parsePriceInfo. Scalar fields of
 * enemyPage are updated in place, so a missing key keeps the earlier value. The enemy list and
 * reportList are cleared and refilled only when their arrays are present. The constructor creates
 * enemyPage and reportList, and parseFightData writes into both without null checks.
 */
package brinetec.csfight;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.PetTeam;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.villageupgrade.ResourceRate;

public final class CsFightData extends Element {

    public FightRecord fightRecord;

    /**
     * Replaced by a new PetTeam whenever the node holds myFight.
     */
    public PetTeam myFight;

    /**
     * Created once in the constructor and updated in place by each parse.
     */
    public FightEnemyPage enemyPage;

    /**
     * Never null after construction; holds one FightRecord per report array element.
     */
    public ObjectList reportList;

    public FightUser fightUser;

    public FightEnemy fightEnemy;

    /**
     * Replaced whenever parsePriceInfo gets a non-null node, even if neither price key is present.
     */
    public ResourceRate priceInfo;

    /**
     * The report node is stored raw, without parsing.
     */
    public DataNode reportNode;

    public PetTeam userFight;

    /**
     * Builds a new ResourceRate from cdFBPrice as perUnit and cdTimeUnit as unitSize. A key that
     * is absent leaves that field at the ResourceRate default. A null node keeps the old
     * priceInfo.
     */
    public void parsePriceInfo(final DataNode node) {
        if (node != null) {
            this.priceInfo = new ResourceRate();
            // One TextString is reused for every key name by calling set before each lookup.
            final TextString key = new TextString();
            key.set("cdFBPrice");
            if (node.has(key)) {
                this.priceInfo.perUnit = node.getInt(key);
            }
            key.set("cdTimeUnit");
            if (node.has(key)) {
                this.priceInfo.unitSize = node.getInt(key);
            }
        }
    }

    public void parseFightData(final DataNode node) {
        if (node != null) {
            final TextString key = new TextString();
            key.set("mycsfight");
            if (node.has(key)) {
                final DataNode fightNode = node.getNode(key);
                // The page alias points at the shared enemyPage, so the values written below are
                // seen by anyone holding that page.
                final FightEnemyPage page = this.enemyPage;
                if (fightNode != null) {
                    // The price of clearing the wait comes with the day's state.
                    this.parsePriceInfo(fightNode);
                    final TextString field = new TextString();
                    field.set("cdEndTime");
                    if (fightNode.has(field)) {
                        page.endTime = fightNode.getInt(field);
                    }
                    field.set("money");
                    if (fightNode.has(field)) {
                        page.money = fightNode.getInt(field);
                    }
                    field.set("reputation");
                    if (fightNode.has(field)) {
                        page.reputation = fightNode.getInt(field);
                    }
                    field.set("exStone");
                    if (fightNode.has(field)) {
                        page.exStone = fightNode.getInt(field);
                    }
                    field.set("leftTimes");
                    if (fightNode.has(field)) {
                        page.leftTimes = fightNode.getInt(field);
                    }
                    field.set("rewardTime");
                    if (fightNode.has(field)) {
                        page.rewardTime = fightNode.getInt(field);
                    }
                    field.set("freeRevTimes");
                    if (fightNode.has(field)) {
                        page.freeRevTimes = fightNode.getInt(field);
                    }
                    field.set("revFBMoney");
                    if (fightNode.has(field)) {
                        page.revFBMoney = fightNode.getInt(field);
                    }
                    field.set("enemys");
                    if (fightNode.has(field)) {
                        final DataArray enemyArray = fightNode.getArray(field);
                        if (enemyArray != null) {
                            // The list is cleared only when a non-null enemy array is present, so
                            // repeated parses replace enemies instead of adding to them.
                            page.enemies.clear();
                            final int count = enemyArray.length();

                            for (int index = 0; index < count; index++) {
                                final DataNode enemyNode = enemyArray.getNode(index);
                                final FightEnemy enemy = new FightEnemy();
                                final TextString enemyField = new TextString();
                                enemyField.set("money");
                                // Money, uId, uName, level, uAvatar and serverId are read without
                                // a has check. Only reputation and exStone are guarded.
                                enemy.money = enemyNode.getInt(enemyField);
                                enemyField.set("reputation");
                                if (enemyNode.has(enemyField)) {
                                    enemy.reputation = enemyNode.getInt(enemyField);
                                }
                                enemyField.set("exStone");
                                if (enemyNode.has(enemyField)) {
                                    enemy.exStone = enemyNode.getInt(enemyField);
                                }
                                enemyField.set("uId");
                                enemy.userId = enemyNode.getInt(enemyField);
                                enemyField.set("uName");
                                enemy.userName = enemyNode.getString(enemyField);
                                enemyField.set("level");
                                enemy.level = enemyNode.getInt(enemyField);
                                enemyField.set("uAvatar");
                                enemy.avatar = enemyNode.getString(enemyField);
                                enemyField.set("serverId");
                                enemy.serverId = enemyNode.getInt(enemyField);
                                // Index is the enemy's position in the array, so the third enemy
                                // gets 2.
                                enemy.index = index;
                                page.enemies.add(enemy);
                            }
                        }
                    }
                }
            }
            // A new PetTeam is built from the node each time the key is present, replacing the
            // previous one.
            key.set("UserFight");
            if (node.has(key)) {
                final DataNode userFightNode = node.getNode(key);
                this.userFight = new PetTeam();
                this.userFight.loadFromSave(userFightNode);
            }
            key.set("fightUser");
            if (node.has(key)) {
                final DataNode fightUserNode = node.getNode(key);
                // fightUser is replaced whenever the key is present. If its node is null, the null
                // checks leave level and avatar at their defaults.
                this.fightUser = new FightUser();
                final FightUser user = this.fightUser;
                final TextString field = new TextString();
                field.set("level");
                if (fightUserNode != null && fightUserNode.has(field)) {
                    user.level = fightUserNode.getInt(field);
                }
                field.set("uAvatar");
                if (fightUserNode != null && fightUserNode.has(field)) {
                    user.avatar = fightUserNode.getString(field);
                }
            }
            key.set("myFight");
            if (node.has(key)) {
                final DataNode myFightNode = node.getNode(key);
                this.myFight = new PetTeam();
                this.myFight.loadFromSave(myFightNode);
            }
            key.set("mycsfightReports");
            if (node.has(key)) {
                final DataArray reportArray = node.getArray(key);
                if (reportArray != null) {
                    // Cleared before refill so a new parse replaces the report history.
                    this.reportList.clear();
                    final int count = reportArray.length();

                    for (int index = 0; index < count; index++) {
                        final DataNode reportEntry = reportArray.getNode(index);
                        final FightRecord record = new FightRecord();
                        // A null array element still adds a FightRecord with default fields, so
                        // reportList always has one record per array element.
                        if (reportEntry != null) {
                            final TextString field = new TextString();
                            // Keys map to fields by position: fsId to fightServerId, fuId to
                            // fightUserId, fuLv to fightUserLevel, lostRep to lostReputation, and
                            // uLv to userLevel.
                            field.set("Id");
                            if (reportEntry.has(field)) {
                                record.id = reportEntry.getInt(field);
                            }
                            field.set("time");
                            if (reportEntry.has(field)) {
                                record.time = reportEntry.getInt(field);
                            }
                            field.set("fsId");
                            if (reportEntry.has(field)) {
                                record.fightServerId = reportEntry.getInt(field);
                            }
                            field.set("fuId");
                            if (reportEntry.has(field)) {
                                record.fightUserId = reportEntry.getInt(field);
                            }
                            field.set("fuLv");
                            if (reportEntry.has(field)) {
                                record.fightUserLevel = reportEntry.getInt(field);
                            }
                            field.set("fuName");
                            if (reportEntry.has(field)) {
                                record.fightUserName = reportEntry.getString(field);
                            }
                            field.set("revenged");
                            if (reportEntry.has(field)) {
                                record.revenged = reportEntry.getInt(field);
                            }
                            field.set("money");
                            if (reportEntry.has(field)) {
                                record.money = reportEntry.getInt(field);
                            }
                            field.set("reputation");
                            if (reportEntry.has(field)) {
                                record.reputation = reportEntry.getInt(field);
                            }
                            field.set("exStone");
                            if (reportEntry.has(field)) {
                                record.exStone = reportEntry.getInt(field);
                            }
                            field.set("lostMoney");
                            if (reportEntry.has(field)) {
                                record.lostMoney = reportEntry.getInt(field);
                            }
                            field.set("lostRep");
                            if (reportEntry.has(field)) {
                                record.lostReputation = reportEntry.getInt(field);
                            }
                            field.set("lostStone");
                            if (reportEntry.has(field)) {
                                record.lostStone = reportEntry.getInt(field);
                            }
                            field.set("uLv");
                            if (reportEntry.has(field)) {
                                record.userLevel = reportEntry.getInt(field);
                            }
                            field.set("fuAvatar");
                            if (reportEntry.has(field)) {
                                record.fightUserAvatar = reportEntry.getString(field);
                            }
                        }
                        this.reportList.add(record);
                    }
                }
            }
            key.set("report");
            if (node.has(key)) {
                this.reportNode = node.getNode(key);
            }
        }
    }

    /**
     * enemyPage and reportList are created here because parseFightData writes into them without
     * checking for null.
     */
    public CsFightData() {
        this.reportList = null;
        this.enemyPage = new FightEnemyPage();
        this.reportList = new ObjectList();
    }
}
