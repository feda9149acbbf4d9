/*
 * Shows a reward dialog for the tile under the map cursor when no events are pending; otherwise it
 * asks the server to refresh. The dialog lists each reward entry as a label, a plus sign and a
 * count. It is faded in at the centre of the screen, and the current floor is then marked in the
 * seed state. Availability is a 0/1 cooldown, and casting is gated by the requirement tier.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.fight2.FightStep;
import brinetec.config.GameState2;
import brinetec.requests.ServerRequests;
import brinetec.widget.CardSprite;
import brinetec.stage2.StageScene;
import brinetec.transition.Transition;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.map.GridConfig;
import brinetec.map.NamedCount;

public final class LootSkill extends BaseSkill
{
    public LootSkill()
    {
        skillId = 28;
    }

    @Override
    public final DataNode save()
    {
        return new DataNode();
    }
    @Override
    public final void load(DataNode data)
    {
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
        if (enabled) {
            this.cooldown = 0;
        } else {
            this.cooldown = 1;
        }
    }
    @Override
    public final boolean isEnabled()
    {
        return this.cooldown <= 0;
    }
    @Override
    public final boolean canCast()
    {
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        GameState2 gs = GameState2.getInstance();

        // The dialog is built only when the game state reports no pending events; otherwise
        // control goes to the refresh request in the else branch.
        if (!gs.hasPendingEvents()) {
            FightStep fight2 = new FightStep();
            fight2.stage = 35;
            StageScene dialog = new StageScene();
            dialog.gameState.sound.playEffect(47);
            // The fight step is handed to the dialog as its success callback, so it runs after the
            // dialog completes rather than straight away.
            dialog.onSuccess = fight2;
            dialog.timer.load(134, -1);
            // The image must be loaded into the timer before it is fetched, laid out and searched
            // for its child sprite.
            dialog.image = dialog.timer.get(134);
            dialog.image.page = 25;
            dialog.image.layout();

            // The reward is looked up from the map grid's layout and the cursor tile's skill id,
            // not from this skill's own data or skillId.
            GridConfig config = dialog.gameState.jowerState.findReward(
                    dialog.gameState.jowerState.mapGrid.mapLayout.mapId,
                    dialog.gameState.jowerState.mapGrid.cursor.tile.skillId);

            int entryCount = config.cellMap.size();
            CardSprite sprite = (CardSprite)dialog.image.findChild(30);
            TextString text = new TextString();

            // Entries are concatenated into one text with no separator. For example, two entries
            // with counts 100 and 50 give label1+100label2+50. An empty cellMap leaves the sprite
            // text empty.
            for (int i = 0; i < entryCount; i++) {
                NamedCount counter = (NamedCount)config.cellMap.getAt(i);
                TextString label;
                TextString keyGold = new TextString("gold");
                // Each fixed key is compared in turn, and the first match chooses a fixed label.
                if (counter.key.equalsText(keyGold)) {
                    label = new TextString("\u91d1\u5e01");
                } else {
                    TextString keyExp = new TextString("exp");
                    if (counter.key.equalsText(keyExp)) {
                        label = new TextString("\u7ecf\u9a8c");
                    } else {
                        TextString keyYueli = new TextString("yueli");
                        if (counter.key.equalsText(keyYueli)) {
                            label = new TextString("\u9b54\u6676");
                        } else {
                            TextString keyReputation = new TextString("reputation");
                            if (counter.key.equalsText(keyReputation)) {
                                label = new TextString("\u58f0\u671b");
                            } else {
                                TextString keyMana = new TextString("mana");
                                if (counter.key.equalsText(keyMana)) {
                                    label = new TextString("\u4f53\u529b");
                                } else {
                                    TextString keySoul = new TextString("soul");
                                    if (counter.key.equalsText(keySoul)) {
                                        label = new TextString("\u7075\u8bc6");
                                    } else {
                                        TextString keyFood = new TextString("food");
                                        if (counter.key.equalsText(keyFood)) {
                                            label = new TextString("\u98df\u7269");
                                        } else {
                                            TextString keyDiamond = new TextString("diamond");
                                            if (counter.key.equalsText(keyDiamond)) {
                                                label = new TextString("\u94bb\u77f3");
                                            } else {
                                                TextString keyMonball = new TextString("monball");
                                                if (counter.key.equalsText(keyMonball)) {
                                                    label = new TextString("\u602a\u517d\u7403");
                                                } else {
                                                    // Any key matching none of the fixed names is
                                                    // treated as a number and resolved through the
                                                    // building name table.
                                                    int key = counter.key.toInt();
                                                    GameState2 gs2 = GameState2.getInstance();
                                                    label = gs2.buildingNameTable.getName(key);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // append2 returns the text used for the next round, so the result is reassigned
                // each time.
                text = text.append2(label).appendString("+").appendInt(counter.count);
            }
            sprite.text = text;

            // The offsets centre the image. With a screen width of 480 and an image width of 300,
            // the x offset is (480 - 300) / 2 = 90.
            int sy = (dialog.screenWidth - dialog.image.width) / 2;
            int sy2 = (dialog.screenHeight - dialog.image.height) / 2;
            Transition transition = new Transition();
            Transition.setup(transition, dialog, false, 6, 0, 255);
            View2.show(dialog, transition, sy, sy2, dialog.image.width, dialog.image.height);

            // The floor is marked after the dialog has been shown, using this skill's own map id.
            gs.seedState.markFloor(this.data.mapLayout.mapId);
        } else {
            ServerRequests.refreshManor();
        }
    }
    @Override
    public final boolean isPassive()
    {
        return true;
    }
}
