/*
 * Lets the player feed a pet to raise its exp and level, with a cooldown that grows with each
 * feed. The feed button checks the level, the cap, the cooldown and money, then charges money,
 * extends cdEndTime, applies exp locally and counts the feed in pendingFeeds. commitFeed sends the
 * pending feeds to the server when the pet levels up, the cooldown reaches its limit, the cooldown
 * is cleared or the screen is disposed. Another button offers to clear the cooldown for a cost
 * through a dialog, and a third switches the parent ContractScreen's mode. render redraws the exp
 * bars, cooldown text and money each frame.
 */
package brinetec.feeding;

import brinetec.anim3.SlideAnimation;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contract.ContractScreen;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.companion.PetStats;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class FeedingScreen extends Scene {
   public Pet player;
   /**
    * Moves 0 to 10 and back, one step per update, and sets the alpha of the preview bars in
    * refreshBars.
    */
   public int animFrame;
   /**
    * Feeds applied locally but not yet sent; commitFeed sends this count and resets it to 0.
    */
   public int pendingFeeds;
   public boolean animReversing;
   /**
    * Set when the latest feed crossed a level threshold; LevelUpListener plays the level-up effect
    * only while it is true.
    */
   public boolean fed;

   public Rect bounds;
   public CardSprite panel;
   public Label subtitle;
   public Header messageBox;
   public Button statsView;
   public ListItem hungerBar;
   public ListItem thirstBar;
   public Layout petView;
   public ListItem energyBar;
   public int feedLimit;
   public Container stage = Game.createContainer();

   public FeedingScreen() {
      this.name = Game.petDetailLeftViewName;
      this.feedLimit = 5;
   }

   /**
    * Draws the current exp on energyBar and previews the result of one more feed on hungerBar and
    * thirstBar, then writes exp and the threshold as text.
    */
   private void refreshBars(int exp, int upLevelExp) {
      Rect area = this.bounds;
      // The width is 0 when upLevelExp is not positive, so interpolate is never given an empty
      // range.
      int energyWidth = upLevelExp > 0 ? MathUtil.interpolate(exp, 0, 10, upLevelExp, area.width) : 0;
      if(this.energyBar != null) {
         this.energyBar.place(this.petView.width, this.petView.height, area.x, area.y, energyWidth, area.height);
      }

      int level = this.player.getLevel();
      // Previews one feed: offsetToSlot adds this level's feed exp (first stat) and returns the
      // exp and level it would reach.
      IntList slot = this.offsetToSlot(Game.petTable.roster.getStatsAt(level).getFirstStat());
      int slotExp = slot.get(0);
      int slotLevel = slot.get(1);
      int slotUpLevelExp = Game.petTable.roster.getStatsAt(slotLevel).getThirdStat();
      int barWidth;
      if(slotUpLevelExp > 0) {
         barWidth = MathUtil.interpolate(slotExp, 0, 10, slotUpLevelExp, area.width);
      } else {
         barWidth = 0;
      }

      // If the preview stays at the current level, only hungerBar shows the previewed exp. If it
      // levels up, hungerBar fills the width and thirstBar shows the carried exp. For example, 90
      // of 100 plus a 20 feed previews 10 into the next level.
      if(slotLevel <= level) {
         this.hungerBar.visible = true;
         this.thirstBar.visible = false;
         this.hungerBar.place(this.petView.width, this.petView.height, area.x, area.y, barWidth, area.height);
      } else {
         this.hungerBar.visible = true;
         this.hungerBar.place(this.petView.width, this.petView.height, area.x, area.y, area.width, area.height);
         this.thirstBar.visible = true;
         this.thirstBar.place(this.petView.width, this.petView.height, area.x, area.y, barWidth, area.height);
      }

      if(this.thirstBar.visible) {
         // Both preview bars take the same alpha from animFrame, so they pulse together.
         int alpha = MathUtil.interpolate(this.animFrame, 0, 0, 10, 255);
         this.thirstBar.color = Canvas2.withAlpha(this.thirstBar.color, alpha);
      }

      if(this.hungerBar.visible) {
         int alpha = MathUtil.interpolate(this.animFrame, 0, 0, 10, 255);
         this.hungerBar.color = Canvas2.withAlpha(this.hungerBar.color, alpha);
      }

      TextString text = TextString.ofInt(exp).appendString(":=:").appendInt(upLevelExp);
      this.messageBox.setText(text, '0');
   }

   // Moves the pet's exp forward by the given amount through the level table; returns {exp, level}.
   private IntList offsetToSlot(int offset) {
      // Loops while exp meets the current threshold, so one offset can cross several levels. For
      // example, exp 90 plus 250 with thresholds 100 then 200 gives 240, then 40, so the result is
      // {40, level + 2}.
      int level = this.player.getLevel();
      IntList slot = new IntList();
      int exp = this.player.getExp() + offset;

      while(true) {
         int upLevelExp = Game.petTable.roster.getStatsAt(level).getThirdStat();
         if(exp < upLevelExp) {
            break;
         }
         ++level;
         exp -= upLevelExp;
      }

      slot.add(exp);
      slot.add(level);
      return slot;
   }

   /**
    * The cost to clear the cooldown is read from feedCostTable by time remaining, clamped at 0 so
    * an expired cooldown is priced as none left.
    */
   private int getFeedCost() {
      int now = Game.calendarEnd.getTime();
      int remaining = MathUtil.max(0, this.player.cdEndTime - now);
      return Game.petRuleConfig.feedCostTable.getCost(remaining);
   }

   @Override
   public final Rect getBounds(int id) {
      return this.petView.getRect(id);
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return Scene.findView(this, name, flag);
   }

   @Override
   public final void dispose() {
      // Unsent feeds are flushed without a listener, since no response will be handled after
      // disposal.
      if(this.pendingFeeds > 0) {
         this.commitFeed(false, false);
      }

      this.stage.release();
      Scene.disposeChildren(this);
   }

   @Override
   public final void render(Canvas2 canvas) {
      this.petView.x = (short)View2.getScreenX(this);
      this.petView.y = (short)View2.getScreenY(this);
      this.petView.alpha = Canvas2.blend(alpha, this.parentAlpha);

      this.refreshBars(this.player.getExp(), this.player.getUpLevelExp());
      int now = Game.calendarEnd.getTime();
      // Remaining cooldown is clamped at 0 for display and for enabling the clear button.
      int remaining = this.player.cdEndTime - now;
      if(remaining <= 0) {
         remaining = 0;
      }

      // The clear-cooldown button is enabled only while time remains.
      this.statsView.enabled = MathUtil.isGreater(remaining, 0);
      // Expired cooldown state is cleared before cdRed is read.
      this.player.clearExpiredCd();
      TextString cdTemplate = PetNameLookup.lookupName(1340902);
      TextString cdText;
      // A cdRed of 1 picks the first colour code; the same flag blocks feeding in update.
      if(this.player.cdRed == 1) {
         TextString colorCode = new TextString("`cff0000");
         cdText = cdTemplate.replaceAll(Game.placeholder0, colorCode);
      } else {
         TextString colorCode = new TextString("`cffffff");
         cdText = cdTemplate.replaceAll(Game.placeholder0, colorCode);
      }

      TextString timeText = TextString.formatTime(remaining, 1, 3);
      this.panel.text = cdText.replaceAll(Game.placeholder1, timeText);
      int level = this.player.getLevel();
      // The money line shows the attribute 2 balance against this level's feed cost, which is the
      // second stat.
      int cost = Game.petTable.roster.getStatsAt(level).getSecondStat();
      TextString moneyText = GameState2.formatMoneyWan(Game.playerData.attributes.get(2));
      TextString costTemplate = PetNameLookup.lookupName(1340906);
      TextString costText = TextString.ofInt(cost);
      this.subtitle.text = costTemplate.replaceAll(Game.placeholder0, moneyText).replaceAll(Game.placeholder1, costText);
      this.petView.draw(canvas);
      Scene.renderChildren(this, canvas);
   }

   @Override
   public final void handleEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void dispatchEvent(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   /**
    * Sends pendingFeeds in one request with the level-up flag. With notify, the response goes to a
    * LevelUpListener for this screen; otherwise no listener is passed. The count resets straight
    * away, without waiting for a response.
    */
   public final void commitFeed(boolean leveledUp, boolean notify) {
      if(notify) {
         LevelUpListener levelUpListener = new LevelUpListener();
         levelUpListener.screen = this;
         Game.mapNodes.serverRequests.feedPet(levelUpListener, this.player, leveledUp, this.pendingFeeds);
      } else {
         Game.mapNodes.serverRequests.feedPet(null, this.player, leveledUp, this.pendingFeeds);
      }

      this.pendingFeeds = 0;
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      // The pressed layout id picks the action: 23 clears the cooldown, 24 feeds and 25 switches
      // mode.
      switch(this.petView.getPressedId()) {
      case 23:
         Game.sound.playEffect(0);
         // Offered only while cdEndTime is positive. If attribute 0 is below the clear cost, an
         // error popup shows instead of the dialog.
         if(MathUtil.isGreater(this.player.cdEndTime, 0)) {
            int feedCost = this.getFeedCost();
            if(Game.playerData.attributes.get(0) < feedCost) {
               Game.sound.playEffect(13);
               TextString brokeMessage = TextTable.getTextByIndex(922050);
               (new CardPopup()).showVariant(brokeMessage, 6, 1, null);
               break;
            }
            TextString title = PetNameLookup.lookupName(1340922);
            TextString template = TextTable.getTextByIndex(922093);
            TextString costText = TextString.ofInt(this.getFeedCost());
            TextString message = template.replaceAll(Game.placeholder0, costText);
            // Both dialog buttons get a FeedingCallback; only code 2 does any work.
            FeedingCallback confirm = new FeedingCallback();
            confirm.bind(this, 2);
            FeedingCallback cancel = new FeedingCallback();
            cancel.bind(this, 3);
            (new DialogWindow()).showWithCancel(title, message, 0, confirm, cancel);
         }
         break;
      case 24: {
         Game.sound.playEffect(0);
         this.player.clearExpiredCd();
         int targetLevel = this.player.getLevel();
         PetStats stats = Game.petTable.roster.getStatsAt(targetLevel);
         int feedExp = stats.getFirstStat();
         int cost = stats.getSecondStat();
         int upLevelExp = stats.getThirdStat();
         // targetLevel is one higher when this feed would reach the threshold. It is used only for
         // the max-level and level-cap checks.
         if(feedExp + this.player.getExp() >= upLevelExp) {
            ++targetLevel;
         }

         // Checks run in a fixed order: max level, cdRed, money, then level cap counter 9. The
         // first failure plays effect 13, shows its own message and stops the feed.
         if(targetLevel > Game.petRuleConfig.maxLevel) {
            Game.sound.playEffect(13);
            TextString message = PetNameLookup.lookupName(1340916);
            (new CardPopup()).showVariant(message, 6, 1, null);
            break;
         }

         int levelCap = Game.getCounter(9);
         int money = Game.playerData.attributes.get(2);
         if(this.player.cdRed == 1) {
            Game.sound.playEffect(13);
            TextString message = PetNameLookup.lookupName(1340900);
            (new CardPopup()).showVariant(message, 6, 1, null);
            break;
         }

         if(money < cost) {
            Game.sound.playEffect(13);
            TextString message = PetNameLookup.lookupName(1340907);
            (new CardPopup()).showVariant(message, 6, 1, null);
            break;
         }

         if(levelCap < targetLevel) {
            Game.sound.playEffect(13);
            TextString message = PetNameLookup.lookupName(1340927);
            (new CardPopup()).showVariant(message, 6, 1, null);
            break;
         }

         Game.sound.playEffect(0);
         // From here the feed is applied locally before the server is told.
         ++this.pendingFeeds;
         this.fed = false;
         int level = this.player.getLevel();
         PetStats levelStats = Game.petTable.roster.getStatsAt(level);
         int gainedExp = levelStats.getFirstStat();
         int levelUpExp = levelStats.getThirdStat();
         int moneyChange = 0 - levelStats.getSecondStat();
         // Charges this level's feed cost by passing its negative.
         Game.adjustMoney(moneyChange);

         int now = Game.calendarEnd.getTime();
         // A cdEndTime of 0 means no cooldown is running, so it starts from now. Otherwise each
         // feed adds another cooldownStep to the existing end; for example, 30 ahead plus a step
         // of 60 becomes 90 ahead.
         if(this.player.cdEndTime == 0) {
            this.player.cdEndTime = Game.petRuleConfig.cooldownStep + now;
         } else {
            this.player.cdEndTime += Game.petRuleConfig.cooldownStep;
         }

         int currentExp = this.player.getExp();
         int newLevel = this.player.getLevel();
         int newExp = gainedExp + currentExp;
         // Crossing the threshold flushes at once with the level-up flag. Otherwise feeds are
         // flushed only when cdEndTime reaches now plus cooldownLimit, so several feeds can go out
         // as one request.
         if(newExp >= levelUpExp) {
            newExp -= levelUpExp;
            ++newLevel;
            this.fed = true;
            this.commitFeed(this.fed, true);
         } else {
            int cooldownLimit = Game.petRuleConfig.cooldownLimit + now;
            if(this.player.cdEndTime >= cooldownLimit) {
               this.commitFeed(false, true);
            }
         }

         // Level and exp are written after commitFeed. upLevelExp is reloaded for the new level,
         // so the bars and the next checks use it.
         this.player.setLevel(newLevel);
         this.player.setExp(newExp);
         int nextLevel = this.player.getLevel();
         int nextUpLevelExp = Game.petTable.roster.getStatsAt(nextLevel).getThirdStat();
         this.player.setUpLevelExp(nextUpLevelExp);
         this.refreshBars(this.player.getExp(), nextUpLevelExp);
         Game.missionState.refresh();

         Game.activity.addProgress(Game.activity.feedPetKey, 1);
         this.updateCountdown();
         Rect source = this.petView.getRect(24);
         // The animation's end area is the feed button's rect moved 100 up.
         Rect target = this.petView.getRect(24);
         target.y -= 100;

         // Spawns the flying food animation from the feed button
         for(int i = 0; i <= 0; ++i) {
            SlideAnimation animation = new SlideAnimation();
            animation.totalFrames = 10;
            TextString imageName = new TextString("food");
            GameState2 state = GameState2.getInstance();
            animation.target = state.tileLayer.getDesc(imageName, null);
            animation.endPos = source.x + source.width / 2;
            int halfWidth = source.width / 2;
            animation.startPos = state.timeTracker.nextInt(0, halfWidth) + source.x;
            int halfHeight = source.height / 2;
            animation.startVal = state.timeTracker.nextInt(0, halfHeight) + source.y;
            // Food that starts left of the button's centre gets dir -1 and an end x in the left
            // half of the target; otherwise it gets dir 1 and the right half.
            if(animation.startPos < animation.endPos) {
               animation.dir = -1;
               int targetHalfWidth = target.width / 2;
               animation.targetDepth = state.timeTracker.nextInt(0, targetHalfWidth) + target.x;
            } else {
               animation.dir = 1;
               int targetHalfWidth = target.width / 2;
               animation.targetDepth = state.timeTracker.nextInt(targetHalfWidth, target.width) + target.x;
            }

            animation.endVal = state.timeTracker.nextInt(0, target.height) + target.y;
            // Speeds are drawn in thousandths and split into whole and fractional parts for
            // FastMath; for example, 5250 becomes 5 and 250. The vertical value is then negated.
            int speedX = state.timeTracker.nextInt(4000, 8000);
            animation.velocity = FastMath.fromParts(speedX / 1000, speedX % 1000);
            int speedY = state.timeTracker.nextInt(2000, 3200);
            animation.accel = FastMath.fromParts(speedY / 1000, speedY % 1000);
            animation.accel = 0 - animation.accel;
            animation.pos = FastMath.toFixed(animation.startPos);
            animation.coord = FastMath.toFixed(animation.startVal);
            this.handleEvent(animation);
         }

         break;
      }
      case 25:
         Game.sound.playEffect(0);
         ((ContractScreen)this.parent.parent).switchMode(8);
         break;
      default:
         break;
      }

      // animFrame counts up to 10, then down to 0, reversing at each end.
      if(this.animReversing) {
         --this.animFrame;
         if(this.animFrame < 0) {
            this.animFrame = 0;
            this.animReversing = false;
         }
      } else {
         ++this.animFrame;
         if(this.animFrame > 10) {
            this.animFrame = 10;
            this.animReversing = true;
         }
      }

      Scene.endUpdate(this);
   }

   @Override
   public final void removeEvent(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final boolean isActive() {
      return View2.checkActive(this);
   }

   /**
    * Stores the number of levels one more feed would gain (0 or more) in the pet sub-screen's
    * overlayHeight.
    */
   public final void updateCountdown() {
      int level = this.player.getLevel();
      IntList slot = this.offsetToSlot(Game.petTable.roster.getStatsAt(level).getFirstStat());
      slot.get(0);
      int slotLevel = slot.get(1);
      ((ContractScreen)Scene.findView(Game.mainSceneLayer, Game.petSubScreenName, true)).overlayHeight = slotLevel - level;
   }
}
