/*
 * Previews a succession between the two pets in a SuccessionSlots: slotA is the source and slotB
 * the target. With only slotA, the panel shows slotA's own values. With both, it shows slotB's
 * values, each raised to a floor derived from slotA and from the shoppingState settings for the
 * mode in slotIndex; raised values are drawn green in mode 0 and yellow otherwise. initialize
 * opens dialog 86, sets the colors and binds layout page 12; the colors must be set before onShow
 * builds any text. paint calls onShow whenever the petId of the pet being shown differs from
 * lastLevel, and draws nothing while slotA is null.
 */
package brinetec.succession.ui;

import brinetec.base.Element;
import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.contractdata.ContractTemplate;
import brinetec.contractdata.VillageContractCache;
import brinetec.battle7.Equipment;
import brinetec.pet.StoreUtil;
import brinetec.succession.SuccessionSlots;
import brinetec.succession.SuccessionText;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class CityUpgradePanel extends Tile {
   public Container dialog;
   public SuccessionSlots data;
   public Layout layout;
   public Button2 portrait;
   public Header levelLabel;
   public Header stageLabel;
   public Header scoreLabel;
   public CardSprite levelText;
   public CardSprite costText;
   public CardSprite levelIcon;
   /**
    * Recomputed on every paint: true exactly when slotA is null, and then paint skips drawing the
    * layout.
    */
   public boolean emptyCity;
   /**
    * Cleared by onShow when a new portrait image starts loading, and set by paint once that image
    * has loaded and been centered.
    */
   public boolean pendingRefresh;
   /**
    * Holds the petId that onShow last filled from (slotB's if present, else slotA's), not a level
    * value; paint compares against it.
    */
   public int lastLevel;
   public TextString colorWhite;
   public TextString colorEnd;
   public TextString colorGreen;
   public TextString labelFirst;
   public TextString labelSecond;
   public TextString labelThird;
   public TextString colorYellow;

   /**
    * Produces color, then value, then colorEnd; colorEnd is set by initialize or copied by
    * createCopy, and is null before either.
    */
   private TextString wrapColor(TextString value, TextString color) {
      return color.append2(value).append2(this.colorEnd);
   }

   /**
    * Used only when there is no target. It fills the icon sprite with the name for textId, and the
    * value sprite with star, the 1406076 separator text and level of slotA's Equipment in the
    * given gift slot.
    */
   private void setIconAndValue(int textId, int slot, int iconIndex, int valueIndex) {
      CardSprite sprite = (CardSprite)this.layout.getChild(iconIndex);
      sprite.text = this.game.buildingNameTable.getName(textId);
      Equipment item = (Equipment)StoreUtil.loadObject(this.data.slotA.gifts, slot);
      sprite = (CardSprite)this.layout.getChild(valueIndex);
      sprite.text = TextString.ofInt(item.star).append2(SuccessionText.getText(1406076)).append2(TextString.ofInt(item.level));
   }

   /**
    * Floor = baseValue * percent / 100, with integer division. E.g. base 250 at 80% gives 200; a
    * current value of 150 then shows a colored 200, while a current value of 230 shows a plain
    * 230.
    */
   private void setPercentValue(int baseValue, int currentValue, int index, TextString label, int percent) {
      CardSprite sprite = (CardSprite)this.layout.getChild(index);
      int minimum = baseValue * percent / 100;
      TextString minimumText = TextString.ofInt(minimum);
      TextString valueText;
      if (currentValue < minimum) {
         // Raised values are green when slotIndex is 0 and yellow for any other slotIndex.
         if (this.data.slotIndex == 0) {
            valueText = this.wrapColor(minimumText, this.colorGreen);
         } else {
            valueText = this.wrapColor(minimumText, this.colorYellow);
         }
      } else {
         valueText = TextString.ofInt(currentValue);
      }

      // The value is substituted into every occurrence of the game's value token in the label.
      sprite.text = label.replaceAll(this.game.valueToken, valueText);
   }

   /**
    * Used when there is no target: the raw value goes into the label with no floor and no
    * coloring.
    */
   private void setValueText(int value, int index, TextString label) {
      CardSprite sprite = (CardSprite)this.layout.getChild(index);
      TextString valueText = TextString.ofInt(value);
      sprite.text = label.replaceAll(this.game.valueToken, valueText);
   }

   private void bindLayout(Layout layout) {
      this.layout = layout;
      // Page 12 must be chosen and refreshed before getChild, because the child indices below
      // belong to that page.
      this.layout.page = 12;
      this.layout.refresh();
      this.levelLabel = (Header)this.layout.getChild(3);
      this.portrait = (Button2)this.layout.getChild(4);
      this.levelIcon = (CardSprite)this.layout.getChild(14);
      this.levelText = (CardSprite)this.layout.getChild(8);
      this.costText = (CardSprite)this.layout.getChild(7);
      this.stageLabel = (Header)this.layout.getChild(5);
      this.scoreLabel = (Header)this.layout.getChild(6);
      this.layout.getChild(26);
      // The three label templates are kept here; children 26 to 28 get their text from
      // setValueText or setPercentValue in onShow.
      this.labelFirst = SuccessionText.getText(1406074);
      this.layout.getChild(27);
      this.labelSecond = SuccessionText.getText(1406083);
      this.layout.getChild(28);
      this.labelThird = SuccessionText.getText(1406078);
      this.width = this.layout.width;
      this.height = this.layout.height;
   }

   @Override
   public final void onShow() {
      // Recorded first, so the paint after this one sees a match and does not refill the panel
      // again.
      this.lastLevel = this.data.slotB == null ? this.data.slotA.petId : this.data.slotB.petId;
      if (this.data.slotB == null) {
         TextString text = TextString.ofInt(this.data.slotA.item.tier - 1);
         this.levelLabel.setPaddedText(text, '0');
         this.portrait.image = this.game.tileLayer.load(this.data.slotA.item.id, null);
         // Cleared so that paint centers the new portrait once its bitmap has loaded.
         this.pendingRefresh = false;
         this.levelIcon.text = this.game.buildingNameTable.getTextByIndex(this.data.slotA.item.id);
         this.levelText.text = new TextString("Lv：");
         text = TextString.ofInt(this.data.slotA.getLevel());
         this.levelText.text = this.levelText.text.append2(text);
         text = TextString.ofInt(this.data.slotA.item.template.stage - 1);
         this.stageLabel.setPaddedText(text, '0');
         text = TextString.ofInt(this.data.slotA.item.code - 101);
         this.scoreLabel.setPaddedText(text, '0');
         CardSprite nameSprite = (CardSprite)this.layout.getChild(9);
         nameSprite.text = this.game.buildingNameTable.getTextByIndex(this.data.slotA.item.id);
         // The name is wrapped in a color chosen by the item's tier.
         TextString qualityColor = ColorTheme.qualityColor(this.data.slotA.item.tier);
         nameSprite.text = this.colorize(nameSprite.text, qualityColor);
         // The contract line stays empty unless the contractsVisible option is on.
         this.costText.text = new TextString();
         if (this.game.options.contractsVisible) {
            this.costText.text = this.game.contractData.getContractName(this.data.slotA.petId);
         }

         // Gift slots 1, 3, 4, 5 and 6 are fixed rows. The row at 16 and 17 shows slot 7 with text
         // 50053 for stage 5 or 6, and slot 2 with text 50051 for any other stage.
         this.setIconAndValue(50057, 1, 14, 15);
         this.setIconAndValue(50052, 3, 18, 19);
         this.setIconAndValue(50055, 4, 20, 21);
         this.setIconAndValue(50056, 5, 22, 23);
         this.setIconAndValue(50054, 6, 24, 25);
         if (this.data.slotA.item.template.stage == 5) {
            this.setIconAndValue(50053, 7, 16, 17);
         } else if (this.data.slotA.item.template.stage == 6) {
            this.setIconAndValue(50053, 7, 16, 17);
         } else {
            this.setIconAndValue(50051, 2, 16, 17);
         }

         // The source pet's three values are shown as they are, with no floor.
         int primary = this.data.slotA.getWuLi();
         int secondary = this.data.slotA.getFaShu();
         int tertiary = this.data.slotA.getJueJi();
         this.setValueText(primary, 26, this.labelFirst);
         this.setValueText(secondary, 27, this.labelSecond);
         this.setValueText(tertiary, 28, this.labelThird);
      } else {
         TextString text = TextString.ofInt(this.data.slotB.item.tier - 1);
         this.levelLabel.setPaddedText(text, '0');
         this.portrait.image = this.game.tileLayer.load(this.data.slotB.item.id, null);
         this.pendingRefresh = false;
         this.levelIcon.text = this.game.buildingNameTable.getTextByIndex(this.data.slotB.item.id);
         text = TextString.ofInt(this.data.slotB.item.template.stage - 1);
         this.stageLabel.setPaddedText(text, '0');
         text = TextString.ofInt(this.data.slotB.item.code - 101);
         this.scoreLabel.setPaddedText(text, '0');
         CardSprite nameSprite = (CardSprite)this.layout.getChild(9);
         nameSprite.text = this.game.buildingNameTable.getTextByIndex(this.data.slotB.item.id);
         TextString qualityColor = ColorTheme.qualityColor(this.data.slotB.item.tier);
         nameSprite.text = this.colorize(nameSprite.text, qualityColor);
         this.costText.text = new TextString();
         if (this.game.options.contractsVisible) {
            // Floor index = the owned-contract index of slotA's contract minus the mode's drop,
            // clamped to 0; the shown index is the larger of that floor and slotB's index. E.g.
            // owned index 5 with drop 2 gives 3, so a target at index 1 shows index 3.
            int ownedIndex = this.game.contractData.indexOfOwnedContract(this.data.slotA.petId);
            int minimumIndex;
            if (this.data.slotIndex == 0) {
               minimumIndex = ownedIndex - this.game.shoppingState.contractDropMode0;
            } else {
               minimumIndex = ownedIndex - this.game.shoppingState.contractDropMode1;
            }

            if (minimumIndex < 0) {
               minimumIndex = 0;
            }

            int targetIndex = this.game.contractData.indexOfOwnedContract(this.data.slotB.petId);
            int contractIndex = targetIndex > minimumIndex ? targetIndex : minimumIndex;
            VillageContractCache contractCache = this.game.contractData;
            GameState2 state = GameState2.getInstance();
            ContractTemplate contract = (ContractTemplate)contractCache.contracts.elementAt(contractIndex);
            TextString contractName = state.buildingNameTable.getTextByIndex(contract.index);
            // Unlike the stats, the contract name is always colored by mode, whether or not it was
            // raised.
            if (this.data.slotIndex == 0) {
               this.costText.text = this.colorGreen.append2(contractName).append2(this.colorEnd);
            } else {
               this.costText.text = this.colorYellow.append2(contractName).append2(this.colorEnd);
            }
         }

         // the shown level is at least the minimum derived from the source level
         int baseLevel = this.data.slotA.getLevel();
         int minimumLevel;
         // Mode 0 takes a percentage of the source level, while any other mode subtracts a fixed
         // drop. E.g. base 40 at 50% gives 20, or with drop 5 gives 35; a target at level 30 then
         // shows 30 in mode 0 and 35 otherwise. Here there is no clamp to 1 and no coloring.
         if (this.data.slotIndex == 0) {
            minimumLevel = baseLevel * this.game.shoppingState.levelPercentMode0 / 100;
         } else {
            minimumLevel = baseLevel - this.game.shoppingState.levelDropMode1;
         }

         int targetLevel = this.data.slotB.getLevel();
         int shownLevel = targetLevel > minimumLevel ? targetLevel : minimumLevel;
         this.levelText.text = new TextString("Lv：");
         this.data.slotB.getLevel();
         TextString levelValue = TextString.ofInt(shownLevel);
         this.levelText.text = this.levelText.text.append2(levelValue);
         // Uses the same gift slots and rows as the branch with no target, but compares each slot
         // against the source.
         this.setRangeText(50057, 1, 14, 15);
         this.setRangeText(50052, 3, 18, 19);
         this.setRangeText(50055, 4, 20, 21);
         this.setRangeText(50056, 5, 22, 23);
         this.setRangeText(50054, 6, 24, 25);
         if (this.data.slotB.item.template.stage == 5) {
            this.setRangeText(50053, 7, 16, 17);
         } else if (this.data.slotB.item.template.stage == 6) {
            this.setRangeText(50053, 7, 16, 17);
         } else {
            this.setRangeText(50051, 2, 16, 17);
         }

         // The mode 0 percentages apply to every slotIndex except 1.
         int primaryPercent = this.game.shoppingState.primaryStatPercentMode0;
         int secondaryPercent = this.game.shoppingState.secondaryStatPercentMode0;
         int tertiaryPercent = this.game.shoppingState.tertiaryStatPercentMode0;
         if (this.data.slotIndex == 1) {
            primaryPercent = this.game.shoppingState.primaryStatPercentMode1;
            secondaryPercent = this.game.shoppingState.secondaryStatPercentMode1;
            tertiaryPercent = this.game.shoppingState.tertiaryStatPercentMode1;
         }

         int sourcePrimary = this.data.slotA.getWuLi();
         int sourceSecondary = this.data.slotA.getFaShu();
         int sourceTertiary = this.data.slotA.getJueJi();
         int targetPrimary = this.data.slotB.getWuLi();
         int targetSecondary = this.data.slotB.getFaShu();
         int targetTertiary = this.data.slotB.getJueJi();
         this.setPercentValue(sourcePrimary, targetPrimary, 26, this.labelFirst, primaryPercent);
         this.setPercentValue(sourceSecondary, targetSecondary, 27, this.labelSecond, secondaryPercent);
         this.setPercentValue(sourceTertiary, targetTertiary, 28, this.labelThird, tertiaryPercent);
      }

   }

   /**
    * The star is raised to the source's star when the target's is lower, and colored by mode. The
    * level floor is the source level minus the mode's drop (no drop when slotIndex is neither 0
    * nor 1), clamped to at least 1. E.g. source 10 with drop 3 gives 7: target 5 shows a colored
    * 7, and target 9 shows a plain 9. Source 2 with drop 3 gives -1, which becomes 1.
    */
   private void setRangeText(int textId, int slot, int iconIndex, int valueIndex) {
      CardSprite sprite = (CardSprite)this.layout.getChild(iconIndex);
      Equipment source = (Equipment)StoreUtil.loadObject(this.data.slotA.gifts, slot);
      Equipment target = (Equipment)StoreUtil.loadObject(this.data.slotB.gifts, slot);
      sprite.text = this.game.buildingNameTable.getName(textId);
      sprite = (CardSprite)this.layout.getChild(valueIndex);
      TextString sourceStar = TextString.ofInt(source.star);
      TextString starText;
      if (target.star < source.star) {
         if (this.data.slotIndex == 0) {
            starText = this.wrapColor(sourceStar, this.colorGreen);
         } else {
            starText = this.wrapColor(sourceStar, this.colorYellow);
         }
      } else {
         starText = TextString.ofInt(target.star);
      }

      TextString result = starText.append2(SuccessionText.getText(1406076));
      int minimumLevel = source.level;
      switch(this.data.slotIndex) {
      case 0:
         minimumLevel -= this.game.shoppingState.equipLevelDropMode0;
         break;
      case 1:
         minimumLevel -= this.game.shoppingState.equipLevelDropMode1;
         break;
      default:
         break;
      }

      if (minimumLevel <= 0) {
         minimumLevel = 1;
      }

      TextString minimumText = TextString.ofInt(minimumLevel);
      TextString levelValue;
      if (target.level < minimumLevel) {
         if (this.data.slotIndex == 0) {
            levelValue = this.wrapColor(minimumText, this.colorGreen);
         } else {
            levelValue = this.wrapColor(minimumText, this.colorYellow);
         }
      } else {
         levelValue = TextString.ofInt(target.level);
      }

      sprite.text = result.append2(levelValue);
   }

   private TextString colorize(TextString text, TextString color) {
      TextString colored = color.append2(text);
      // A "`c" prefix is added ahead of the given color, and colorEnd closes the text.
      return new TextString("`c").append2(colored).append2(this.colorEnd);
   }

   /**
    * Colors must be set before onShow builds text. createCopy binds a layout without running this,
    * so a copy has no dialog and takes its colors from the original.
    */
   public final void initialize() {
      // The panel owns this container, and destroy closes it.
      this.dialog = this.game.createContainer();
      this.dialog.open(86, -1);
      Layout layout = this.dialog.getLayout(86);
      this.colorWhite = new TextString("`cffffff");
      this.colorGreen = new TextString("`c15e200");
      this.colorYellow = new TextString("`cffff00");
      this.colorEnd = new TextString("`C");
      this.bindLayout(layout);
   }

   @Override
   public final void setData(Element element) {
      this.data = (SuccessionSlots)element;
   }

   @Override
   public final void dispatchFrom(View2 view, Event event) {
      Scene.dispatchFrom(this, view, event);
   }

   @Override
   public final View2 find(TextString text, boolean flag) {
      return Scene.find(this, text, flag);
   }

   @Override
   public final void dispose() {
      this.layout.dispose();
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void handleEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void destroy() {
      if (this.dialog != null) {
         this.dialog.close();
      }

      Scene.remove(this);
   }

   @Override
   public final void dispatchTo(View2 view, Event event) {
      Scene.dispatchTo(this, view, event);
   }

   @Override
   public final Element getData() {
      return this.data;
   }

   @Override
   public final void paint(Canvas2 canvas) {
      this.layout.x = (short)View2.screenX(this);
      this.layout.y = (short)View2.screenY(this);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.alpha = Canvas2.makeDrawState(this.alpha, this.parentAlpha);
      // data must already be set through setData, because it is read here without a null check.
      if (this.data.slotA == null) {
         this.emptyCity = true;
      } else {
         if (this.data.slotB == null) {
            this.emptyCity = false;
            if (this.lastLevel != this.data.slotA.petId) {
               this.onShow();
            }
         } else {
            this.emptyCity = false;
            if (this.lastLevel != this.data.slotB.petId) {
               this.onShow();
            }
         }

         // The portrait is centered in child 4's bounds at most once per image load.
         if (!this.pendingRefresh && this.portrait.image.bitmap.isLoaded()) {
            this.pendingRefresh = true;
            Rect bounds = this.layout.getChildBounds(4);
            GameState2.centerCameraY(this.portrait, bounds, 3);
         }
      }

      if (!this.emptyCity) {
         this.layout.paint(canvas);
      }

   }

   @Override
   public final void paintAt(Canvas2 canvas, int centerX, int centerY) {
      // Unlike paint, this draws even with an empty slotA and never calls onShow.
      this.layout.x = (short)(centerX - this.width / 2);
      this.layout.y = (short)(centerY - this.height / 2);
      this.layout.width = (short)this.width;
      this.layout.height = (short)this.height;
      this.layout.alpha = Canvas2.makeDrawState(this.alpha, this.parentAlpha);
      this.layout.paint(canvas);
   }

   @Override
   public final Tile createCopy() {
      // Only the layout and colors are copied. The new panel has no data until setData is called.
      Layout copy = this.layout.copy();
      CityUpgradePanel panel = new CityUpgradePanel();
      // The colors are shared by reference. The copy's lastLevel starts at 0, so its first paint
      // fills it unless the shown petId is 0.
      panel.colorWhite = this.colorWhite;
      panel.colorGreen = this.colorGreen;
      panel.colorYellow = this.colorYellow;
      panel.colorEnd = this.colorEnd;
      panel.bindLayout(copy);
      return panel;
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final boolean isFocusable() {
      return View2.checkFocusable(this);
   }

   @Override
   public final boolean isSelectable() {
      // Unlike CityInfoPanel, this tile is never selectable.
      return false;
   }
}
