/*
 * Turns a ladder battle result node into result-screen data, then opens LadderBattleView to show
 * it. parseResult reads the Init entries A and B, the win flag, money and reputation from the
 * result child, and the top-level score. It fills the SimpleScreen fields with A as the player and
 * B as the opponent. onTransition builds the overlay on layout 54, picks page 8 with up to three
 * stars for a win or page 9 for a loss, writes reward text from game.battle.rewards, and fades the
 * overlay in.
 */
package brinetec.pricing;

import brinetec.transition.Transition;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.combat.SessionData;
import brinetec.pet.ConfigKeys;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.arena.LevelSlot;
import brinetec.data.DataNode;
import brinetec.fo.BattleRewards;
import brinetec.fo.LadderConfigLookup;
import brinetec.fo.RewardItem;
import brinetec.result2.SimpleScreen;
import brinetec.text4.TextLookup;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;

public final class LadderResult extends SimpleScreen {
   /**
    * Holds money in gridX and reputation in gridY.
    */
   public LevelSlot rewardInfo;
   /**
    * Set by parseResult. When it is false, onTransition shows a fixed text chosen by the win flag
    * instead of the reward list.
    */
   public boolean hasResult;
   public int score;

   public LadderResult() {
      super.mode = 0;
   }

   public final void parseResult(DataNode dn) {
      GameState2.getInstance();
      TextString keyName = new TextString();
      keyName.setValue("Init");
      DataNode initNode = dn.getChild(keyName);
      keyName.setValue("A");
      // Init, A and B are required, because each getChild result is used directly.
      DataNode dnA = initNode.getChild(keyName);
      keyName.setValue("B");
      DataNode dnB = initNode.getChild(keyName);
      keyName.setValue("uId");
      dnA.getInt(keyName);
      keyName.setValue("uLv");
      // The uLv key is read from both players before the key is changed.
      int levelA = dnA.getInt(keyName);
      int levelB = dnB.getInt(keyName);
      keyName.setValue("uName");
      TextString nameA = dnA.getText(keyName);
      TextString nameB = dnB.getText(keyName);
      keyName.setValue("uAvatar");
      TextString avatarA = dnA.getText(keyName);
      // An empty avatar name is replaced with "noavatar", for both A and B.
      if (GameState2.isEmpty(avatarA)) {
         avatarA = new TextString("noavatar");
      }

      TextString avatarB = dnB.getText(keyName);
      if (GameState2.isEmpty(avatarB)) {
         avatarB = new TextString("noavatar");
      }

      DataNode resultNode = dn.getChild(ConfigKeys.getResult());
      boolean win = resultNode.getBool(ConfigKeys.getWin());
      this.rewardInfo = new LevelSlot();
      TextString keyRewards = new TextString();
      keyRewards.setValue("money");
      if (resultNode.has(keyRewards)) {
         // Money and reputation are optional. When absent, gridX and gridY keep the values of a
         // new LevelSlot.
         this.rewardInfo.gridX = resultNode.getInt(keyRewards);
      }

      keyRewards.setValue("reputation");
      if (resultNode.has(keyRewards)) {
         this.rewardInfo.gridY = resultNode.getInt(keyRewards);
      }

      keyRewards.setValue("score");
      // The score comes from the top-level node, not from the result child, and sets how many
      // stars onTransition shows.
      if (dn.has(keyRewards)) {
         this.score = dn.getInt(keyRewards);
      }

      super.playerName = nameA;
      super.level = levelA;
      super.caption = nameB;
      super.priority = levelB;
      super.info = new SessionData();
      super.info.profile = dn;
      // The win flag is stored in info.visible, which onTransition reads to choose between page 8
      // and page 9.
      super.info.visible = win;
      super.avatar = avatarA;
      super.subtitle = avatarB;
      this.hasResult = true;
   }

   @Override
   public final void onTransition(Listener parent, Listener finished) {
      LadderBattleView battleView = new LadderBattleView();
      int score = this.score;
      // LadderBattleView.update calls parent on state 9 and finished on state 14, after starting
      // its fade-out.
      battleView.reportScene = parent;
      battleView.opponentScene = finished;
      battleView.resultView = this;
      battleView.uiRoot.setLayoutId(54, -1);
      battleView.layout = battleView.uiRoot.getLayout(54);
      if (super.info.visible) {
         battleView.layout.page = 8;

         // one star per point of score
         for (int starIndex = 0; starIndex < 3; ++starIndex) {
            ButtonView item = battleView.layout.findWidget(starIndex + 100);
            // Stars 100 to 102 are shown for indices below score. For example, score 2 shows 100
            // and 101 and hides 102, and a score of 0 or less shows none.
            if (starIndex < score) {
               item.visible = true;
            } else {
               item.visible = false;
            }
         }
      } else {
         battleView.layout.page = 9;
      }

      // The layout bounds are set to the view size before its widgets are read.
      battleView.layout.setBounds(0, 0, battleView.width, battleView.height);
      CardSprite rewardArea = (CardSprite)battleView.layout.findWidget(4);
      TextString defaultReward = new TextString("");
      TextString rewardText;
      if (this.hasResult) {
         BattleRewards battleRewards = battleView.game.battle.rewards;
         TextString rewardList = new TextString();
         int rewardCount = battleRewards.rewards.size();

         for (int i = 0; i < rewardCount; ++i) {
            RewardItem itemReward = (RewardItem)battleRewards.rewards.get(i);
            if (itemReward.count != 0) {
               TextString sign = new TextString();
               // Count 0 never gets here, so the sign is "+" or "-". For example, a count of -30
               // gives the label followed by "-30".
               if (itemReward.count >= 0) {
                  sign.setValue("+");
               } else if (itemReward.count < 0) {
                  sign.setValue("-");
               }

               int amount = MathUtil.abs(itemReward.count);
               TextString line = new TextString();
               // Each known item name maps to a label from TextTable or LadderConfigLookup.
               // Unmatched names, pet and gem leave the line empty.
               if (itemReward.itemName.contentEquals(new TextString("gold"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922044)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("mana"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922046)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("reputation"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922058)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("pet"))) {
                  // pets get no text
               } else if (itemReward.itemName.contentEquals(new TextString("diamond"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922063)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("food"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922110)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("yueli"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922100)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("soul"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922009)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("monball"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922018)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("gem"))) {
                  // gems get no text
               } else if (itemReward.itemName.contentEquals(new TextString("cup"))) {
                  line = line.append2(new TextString().append2(LadderConfigLookup.getConfig(1141543)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("orange"))) {
                  line = line.append2(new TextString().append2(LadderConfigLookup.getConfig(1141544)).append2(sign).appendInt(amount));
               } else if (itemReward.itemName.contentEquals(new TextString("exstone"))) {
                  line = line.append2(new TextString().append2(TextTable.getTextByIndex(922076)).append2(sign).appendInt(amount));
               }

               // The separator depends on the index alone. If reward 0 has count 0, reward 1's
               // text still starts with two spaces.
               rewardList = (i > 0 ? rewardList.appendString("  ") : rewardList).append2(line);
            }
         }

         rewardText = defaultReward.append2(rewardList);
      } else if (super.info.visible) {
         rewardText = TextLookup.getTextById(1050362);
      } else {
         rewardText = TextLookup.getTextById(1050363);
      }

      rewardArea.text = rewardText;
      Transition transition = new Transition();
      // The fade runs from 0 to 255, the reverse of LadderBattleView's closing fade. The overlay
      // is presented at the origin with the layout's size.
      Transition.setup(transition, battleView, false, 6, 0, 255);
      View2.present(battleView, transition, 0, 0, battleView.layout.width, battleView.layout.height);
   }
}
