/*
 * A modal, opaque scene for combining gems from a formula. On its first update it builds
 * everything: the layout from container resource 160, a scrolling grid over gemState.formulas, and
 * three detail panels for the target gem and up to two materials. On every update it shows the
 * page number and forwards page clicks to the grid. When the grid selection changes, refreshInfo
 * recomputes the level requirement, the material counts and whether compose is allowed. The
 * compose click opens a confirm dialog whose ComposeAction sends the request, and
 * ComposeResultListener calls refreshInfo again once the reply arrives.
 */
package brinetec.gemui;

import brinetec.base.Element;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.gem.GemFormula;
import brinetec.gem.GemMaterial;
import brinetec.gem.GemTemplateLookup;
import brinetec.gem2.GemItem;
import brinetec.gem2.PetStats;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

// 宝石合成窗口
public final class GemComposeWindow extends brinetec.scene6.Scene {
   // 窗口控件
   public Container window;
   public Layout panel;
   /**
    * This flag guards the one-time build in update, and draw skips painting the panel until the
    * flag is set.
    */
   public boolean initialized;
   public Header infoLabel;               // 页码信息
   /**
    * Holds the last grid selection that refreshInfo handled; -1 means nothing is selected, and
    * refreshInfo then hides every detail.
    */
   public int selectedIndex;              // 当前选中的宝石槽索引
   /**
    * This is null when nothing is selected, and the compose click is ignored in that case.
    */
   public GemFormula selectedGem;         // 当前选中的宝石公式
   /**
    * The field holds the nullElement placeholder until update replaces it with the real grid.
    */
   public ScrollGridView dialog = (ScrollGridView)GemComposeWindow.nullElement;  // 宝石列表（带滚动条）
   public GemDetailPanel currentLevels;   // 目标宝石信息
   public GemDetailPanel firstLevels;     // 第一种材料信息
   public GemDetailPanel secondLevels;    // 第二种材料信息
   public CardSprite requireLevelLabel;   // 等级要求
   public CardSprite gemCountLabel;       // 材料数量
   public CardSprite extraGemLabel;       // 第二种材料数量
   public Button confirmButton;           // 合成按钮
   /**
    * levelFormat and countFormat are templates whose placeholder0 (and placeholder1 for counts)
    * refreshInfo fills in.
    */
   public TextString levelFormat;          // 等级文本格式
   public TextString countFormat;          // 数量文本格式
   public TextString extraFormat;          // 第二材料文本格式

   @Override
   public final Element getTexture()
   {
      return null;
   }

   @Override
   public final boolean isActive()
   {
      return View2.checkActive(this);
   }

   @Override
   public final boolean isOpaque()
   {
      return true;
   }

   @Override
   public final boolean isPersistent()
   {
      return false;
   }

   @Override
   public final void dispose()
   {
      this.window.dispose();
      Scene.destroyChildren(this);
      // This releases the tile layer that update acquired during its one-time build.
      this.game.tileLayer.release();
   }

   @Override
   public final void update()
   {
      // Everything inside this block runs once, on the first update, because it sets initialized.
      if(!this.initialized) {
         this.selectedIndex = -1;
         this.initialized = true;
         // This acquire is paired with the release in dispose.
         this.game.tileLayer.acquire();
         this.window = this.game.createContainer();
         this.window.load(160, -1);
         this.panel = this.window.getLayout(160);
         this.panel.page = 0;
         // The layout is drawn at the scene's own position.
         this.panel.x = (short)this.x;
         this.panel.y = (short)this.y;
         // Child 6 is the compose button, matching click case 6 below.
         this.confirmButton = (Button)this.panel.findChild(6);
         this.requireLevelLabel = (CardSprite)this.panel.findChild(22);
         // The labels stay hidden until refreshInfo has a selection to describe.
         this.requireLevelLabel.visible = false;
         this.levelFormat = GemTemplateLookup.getTemplate(1101423);
         this.gemCountLabel = (CardSprite)this.panel.findChild(7);
         this.gemCountLabel.visible = false;
         this.countFormat = GemTemplateLookup.getTemplate(1101426);
         this.extraGemLabel = (CardSprite)this.panel.findChild(10);
         this.extraGemLabel.visible = false;
         this.extraFormat = GemTemplateLookup.getTemplate(1101426);
         // slotPanel, built from its own copy of layout 160, is the cell view the grid uses for
         // each formula.
         GemSlotPanel slotPanel = new GemSlotPanel();
         slotPanel.frame = slotPanel.game.createContainer();
         slotPanel.frame.load(160, -1);
         slotPanel.bind(slotPanel.frame.getLayout(160));
         // The grid fills rectangle 2 of the layout, with 3 units of padding on each axis.
         Rect gridBounds = this.panel.getRect(2);
         this.dialog = new ScrollGridView();
         // The grid indexes gemState.formulas, so dialog.selectedIndex is used directly as
         // an index into that list in refreshInfo.
         ScrollGridView.bind(this.dialog, true, this.game.gemState.formulas, slotPanel, null);
         this.dialog.paddingX = 3;
         this.dialog.paddingY = 3;
         View2.setBounds(this.dialog, gridBounds.x, gridBounds.y, gridBounds.width, gridBounds.height);
         Scene.attach(this, this.dialog, null);
         Rect currentBounds = this.panel.getRect(18);
         this.currentLevels = new GemDetailPanel();
         this.currentLevels.init();
         // Each detail panel starts with no gem data and hidden; refreshInfo fills it in.
         this.currentLevels.setGemData((PetStats)null);
         this.currentLevels.shown = false;
         View2.setBounds(this.currentLevels, currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
         Scene.attach(this, this.currentLevels, null);
         Rect firstBounds = this.panel.getRect(15);
         this.firstLevels = new GemDetailPanel();
         this.firstLevels.init();
         this.firstLevels.setGemData((PetStats)null);
         this.firstLevels.shown = false;
         View2.setBounds(this.firstLevels, firstBounds.x, firstBounds.y, firstBounds.width, firstBounds.height);
         Scene.attach(this, this.firstLevels, null);
         Rect secondBounds = this.panel.getRect(5);
         this.secondLevels = new GemDetailPanel();
         this.secondLevels.init();
         this.secondLevels.setGemData((PetStats)null);
         this.secondLevels.shown = false;
         View2.setBounds(this.secondLevels, secondBounds.x, secondBounds.y, secondBounds.width, secondBounds.height);
         Scene.attach(this, this.secondLevels, null);
         // Child 1 shows the page text, drawn with color -1.
         this.infoLabel = (Header)this.panel.findChild(1);
         this.infoLabel.color = -1;
      }

      Scene.beginUpdate(this);
      // For example, pageIndex 0 of pageTotal 3 gives the text "1:=:3".
      TextString pageText = (new TextString("")).appendInt(this.dialog.pageIndex + 1).appendString(":=:").appendInt(this.dialog.pageTotal);
      this.infoLabel.setText(pageText, '0');
      this.infoLabel.visible = true;
      // refreshInfo runs only when the grid selection differs from the last one handled, not on
      // every frame.
      if(this.selectedIndex != this.dialog.selectedIndex) {
         this.selectedIndex = this.dialog.selectedIndex;
         this.refreshInfo();
      }

      // Click ids: 3 and 4 turn the grid's pages, 6 asks to compose, and 20 makes the dialog layer
      // create scene 36.
      switch(this.panel.getClickedId()) {
      case 3:
         this.dialog.previousPage();
         break;
      case 4:
         this.dialog.nextPage();
         break;
      case 6:
         // Only selectedGem is checked here; the level and count checks are reflected in
         // confirmButton.enabled.
         if(this.selectedGem != null) {
            this.game.sound.playEffect(0);
            DialogWindow dialogWindow = new DialogWindow();
            ComposeAction composeAction = new ComposeAction();
            composeAction.owner = this;
            // Step 1 is the only step ComposeAction acts on.
            composeAction.step = 1;
            // ComposeAction is the listener passed to the confirm dialog, and the dialog's text
            // comes from templates 1101427 and 1101425.
            dialogWindow.showWithCancel(GemTemplateLookup.getTemplate(1101427), GemTemplateLookup.getTemplate(1101425), 3, composeAction, null);
         }
         break;
      case 20:
         this.game.sound.playEffect(0);
         this.game.dialogLayer.createScene(36, 1, true);
         break;
      default:
         break;
      }

      Scene.endUpdate(this);
   }

   @Override
   public final void onShow()
   {
   }

   @Override
   public final boolean isPopup()
   {
      return false;
   }

   @Override
   public final boolean isModal()
   {
      return true;
   }

   @Override
   public final int getResultCode()
   {
      return -1;
   }

   @Override
   public final void setTexture(Element data)
   {
   }

   @Override
   public final void addView(View2 view, Event event)
   {
      Scene.attach(this, view, event);
   }

   @Override
   public final void removeView(View2 view, Event event)
   {
      Scene.detach(this, view, event);
   }

   @Override
   public final void onEvent(Event event)
   {
      View2.queueEvent(this, event);
   }

   @Override
   public final View2 findView(TextString name, boolean recursive)
   {
      return Scene.findChild(this, name, recursive);
   }

   @Override
   public final void draw(Canvas2 canvas)
   {
      // panel exists only after the first update, so it is painted only then; child views are
      // painted in either case.
      if(this.initialized) {
         this.panel.paint(canvas);
      }
      Scene.paintChildren(this, canvas);
   }

   @Override
   public final Rect getItemBounds(int index)
   {
      return null;
   }

   // 刷新合成信息
   public final void refreshInfo()
   {
      // With a selection, the grid index is read straight from formulas; with -1, selectedGem
      // becomes null.
      if(this.selectedIndex != -1) {
         this.selectedGem = (GemFormula)this.game.gemState.formulas.get(this.selectedIndex);
      } else {
         this.selectedGem = null;
      }

      if(this.selectedGem != null) {
         PetStats gemStats = this.game.gemData.gemAt(this.selectedGem.gemId);
         this.currentLevels.setGemData(gemStats);
         this.currentLevels.refreshStats();
         int playerLevel = this.game.playerData.getLevel();
         // canCompose starts true and each failed check below sets it to false; only
         // confirmButton.enabled reads it.
         boolean canCompose = true;
         TextString valueText;
         // For example, with reqLevel 30 and player level 25, the label shows 30 wrapped in the
         // `cff0000 … `C markup and compose is disabled. At level 30 or more, the same text shows
         // plain.
         if(this.selectedGem.reqLevel > playerLevel) {
            valueText = TextString.ofInt(this.selectedGem.reqLevel);
            TextString levelText = (new TextString("`cff0000")).append2(this.levelFormat).appendString("`C").replaceAll(this.game.placeholder0, valueText);
            this.requireLevelLabel.text = levelText;
            this.requireLevelLabel.visible = true;
            canCompose = false;
         } else {
            valueText = TextString.ofInt(this.selectedGem.reqLevel);
            TextString levelText = this.levelFormat.replaceAll(this.game.placeholder0, valueText);
            this.requireLevelLabel.text = levelText;
            this.requireLevelLabel.visible = true;
         }

         // The first ingredient is read without a size check, so every formula is expected to have
         // at least one.
         GemMaterial firstMaterial = (GemMaterial)this.selectedGem.ingredients.get(0);
         PetStats firstStats = this.game.gemData.gemAt(firstMaterial.materialId);
         this.firstLevels.setGemData(firstStats);
         this.firstLevels.refreshStats();
         // The count is the number of non-null slots whose gemId equals the material's stats id.
         // It is not a sum of quantities.
         int itemCount = this.game.gemData.inventory.slots.size();
         int count = 0;

         for(int i = 0; i < itemCount; ++i) {
            GemItem gemItem = (GemItem)this.game.gemData.inventory.slots.get(i);
            if(gemItem != null && gemItem.gemId == firstStats.id) {
               ++count;
            }
         }

         // For example, slots [A, null, A, B] with 3 of A required give count 2. The label then
         // shows 2 for placeholder0 and 3 for placeholder1 in the markup, and compose is disabled.
         if(count < firstMaterial.count) {
            valueText = TextString.ofInt(count);
            TextString requiredText = TextString.ofInt(firstMaterial.count);
            TextString countText = (new TextString("`cff0000")).append2(this.countFormat).appendString("`C").replaceAll(this.game.placeholder0, valueText).replaceAll(this.game.placeholder1, requiredText);
            this.gemCountLabel.text = countText;
            this.gemCountLabel.visible = true;
            canCompose = false;
         } else {
            valueText = TextString.ofInt(count);
            TextString requiredText = TextString.ofInt(firstMaterial.count);
            TextString countText = this.countFormat.replaceAll(this.game.placeholder0, valueText).replaceAll(this.game.placeholder1, requiredText);
            this.gemCountLabel.text = countText;
            this.gemCountLabel.visible = true;
         }

         // A second ingredient is optional. Without one, its panel and label are hidden and cannot
         // block compose.
         if(this.selectedGem.ingredients.size() > 1) {
            GemMaterial secondMaterial = (GemMaterial)this.selectedGem.ingredients.get(1);
            PetStats secondStats = this.game.gemData.gemAt(secondMaterial.materialId);
            this.secondLevels.setGemData(secondStats);
            this.secondLevels.refreshStats();
            int secondItemCount = this.game.gemData.inventory.slots.size();
            int secondCount = 0;

            // The second material is counted the same way as the first, one per matching slot.
            for(int j = 0; j < secondItemCount; ++j) {
               GemItem item = (GemItem)this.game.gemData.inventory.slots.get(j);
               if(item != null && item.gemId == secondStats.id) {
                  ++secondCount;
               }
            }

            if(secondCount < secondMaterial.count) {
               valueText = TextString.ofInt(secondCount);
               TextString requiredText = TextString.ofInt(secondMaterial.count);
               TextString countText = (new TextString("`cff0000")).append2(this.countFormat).appendString("`C").replaceAll(this.game.placeholder0, valueText).replaceAll(this.game.placeholder1, requiredText);
               this.extraGemLabel.text = countText;
               this.extraGemLabel.visible = true;
               canCompose = false;
            } else {
               valueText = TextString.ofInt(secondCount);
               TextString requiredText = TextString.ofInt(secondMaterial.count);
               TextString countText = this.countFormat.replaceAll(this.game.placeholder0, valueText).replaceAll(this.game.placeholder1, requiredText);
               this.extraGemLabel.text = countText;
               this.extraGemLabel.visible = true;
            }
         } else {
            this.secondLevels.shown = false;
            this.extraGemLabel.visible = false;
         }

         // The button is enabled only when the level check and every material count pass.
         this.confirmButton.enabled = canCompose;
      } else {
         // With no selection, everything is hidden and compose is disabled.
         this.currentLevels.shown = false;
         this.firstLevels.shown = false;
         this.secondLevels.shown = false;
         this.requireLevelLabel.visible = false;
         this.gemCountLabel.visible = false;
         this.extraGemLabel.visible = false;
         this.confirmButton.enabled = false;
      }
   }
}
