/*
 * Shows one guild member as a tile. setData gives it an IntValue holding a member id, and update
 * calls onShow whenever that id differs from currentKey, which refills the text and avatar from
 * Game.guilds.myGuild.memberMap. bindState must run before render or update, because it supplies
 * layoutData, the text template and the image widget. createCopy makes new tiles by duplicating
 * the layout and binding the copy.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.guild.MemberDetail;
import brinetec.avatar.AvatarLoadTask;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class SummaryPanel extends Tile {

   public Layout layoutData;
   public CardSprite page;
   /**
    * The unfilled text of the page widget, captured in bindState. Every onShow starts again from
    * this template.
    */
   public TextString cursorId;
   public Banner summaryView;
   public IntValue model;
   /**
    * Id of the member shown last; it stays unchanged while the member is missing.
    */
   public int currentKey;
   public Container layout;

   @Override
   public final Rect findItem(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString id, boolean flag) {
      return Scene.createViewDefault(this, id, flag);
   }

   @Override
   public final void dispose() {
      if(this.layout != null) {
         this.layout.release();
      }

      Scene.disposeDefault(this);
   }

   @Override
   public final boolean isSelectable() {
      return false;
   }

   @Override
   public final Element getData() {
      return this.model;
   }

   @Override
   public final void setData(Element data) {
      this.model = (IntValue)data;
   }

   /**
    * Clips to the tile bounds so the layout cannot paint outside them.
    */
   @Override
   public final void render(Canvas2 canvas) {
      this.layoutData.x = (short)View2.getScreenX(this);
      this.layoutData.y = (short)View2.getScreenY(this);
      this.layoutData.width = (short)width;
      this.layoutData.height = (short)height;
      this.layoutData.alpha = Canvas2.mixColor(alpha, parentAlpha);
      canvas.save();
      canvas.clipRect(this.layoutData.x, this.layoutData.y, width, height);
      this.layoutData.paint(canvas);
      canvas.restore();
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {}

   /**
    * The copy gets its own duplicated layout but no model; setData must be called before its
    * update runs.
    */
   @Override
   public final Tile createCopy() {
      Layout copy = this.layoutData.duplicate();
      SummaryPanel panel = new SummaryPanel();
      panel.bindState(copy);
      return panel;
   }

   public final void bindState(Layout source) {
      this.layoutData = source;
      this.layoutData.page = 8;
      this.layoutData.prepare();
      this.page = (CardSprite)this.layoutData.findById(18);
      this.summaryView = (Banner)this.layoutData.findById(9);
      this.cursorId = this.page.text;
      this.width = this.layoutData.width;
      this.height = this.layoutData.height;
   }

   @Override
   public final void onHide() {}

   @Override
   public final void bind(Event event) {
      View2.bindDefault(this, event);
   }

   @Override
   public final void update() {
      // If the member is not found, currentKey stays behind, so onShow is retried on every update.
      if(this.currentKey != this.model.value) {
         this.onShow();
      }

      this.layoutData.processInput();
   }

   @Override
   public final void attach(View2 view, Event event) {
      Scene.attachDefault(this, view, event);
   }

   @Override
   public final void detach(View2 view, Event event) {
      Scene.detachDefault(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isReadyDefault(this);
   }

   @Override
   public final void onShow() {
      // Looks the member up by the model's id as text. Both placeholders are replaced in the
      // template, and the avatar falls back to the panel's default avatar.
      TextString key = TextString.ofInt(this.model.value);
      MemberDetail detail = (MemberDetail)Game.guilds.myGuild.memberMap.getValue(key);
      if(detail != null) {
         this.currentKey = detail.userId;
         TextString named = this.cursorId.replace(Game.namePlaceholder, detail.userName);
         TextString level = TextString.ofInt(detail.userLevel);
         TextString text = named.replace(Game.levelPlaceholder, level);
         this.page.text = text;
         AvatarLoadTask task = Game.formationData.loadAvatar(detail.avatar, Game.panelTable.defaultAvatar);
         this.summaryView.image = task.process();
      }

   }
}
