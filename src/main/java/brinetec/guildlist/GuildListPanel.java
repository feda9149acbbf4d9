/*
 * Renders one row of the guild list from a GuildInfo and turns its buttons into server or screen
 * actions. bindView attaches a Layout and caches its labels, layers and join button by widget id.
 * setData stores the row's GuildInfo, update copies it into the labels and polls clicks, and draw
 * moves the layout to this view's place before painting. createCopy yields a fresh panel with its
 * own layout copy and the same owning screen, so many rows can come from one template panel.
 */
package brinetec.guildlist;

import brinetec.guildapi.GuildApi;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.guild.GuildInfo;
import brinetec.guildinfo.OtherGuildForm;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

public final class GuildListPanel extends Tile {
   public Layout view;
   public GuildListScreen screen;
   public Button joinButton;
   public Layer memberLayer;
   public Layer applicantLayer;
   public GuildInfo guildData;
   public Label levelLabel;
   public Label nameLabel;
   public Label memberLabel;
   public Label rankLabel;
   public Label countLabel;
   /**
    * Container that loaded this panel's layout; only the template panel built by the screen gets
    * one, and copies leave it null.
    */
   public Container sceneManager;

   public GuildListPanel() {
      this.screen = (GuildListScreen)nullElement;
   }

   @Override
   public final void dispose() {
      // Copies from createCopy never get a container, so this null check lets their disposal run.
      if(this.sceneManager != null) {
         this.sceneManager.release();
      }

      Scene.disposeChildren(this);
   }

   @Override
   public final void setData(Element element) {
      this.guildData = (GuildInfo)element;
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // The layout keeps its own position and size, so they are refreshed from this view before
      // every paint; width and height also go in packed form through packSize.
      this.view.x = (short)View2.getX(this);
      this.view.y = (short)View2.getY(this);
      this.view.width = (short)this.layoutWidth;
      this.view.height = (short)this.layoutHeight;
      this.view.size = Canvas2.packSize(this.width, this.height);
      this.view.paint(canvas);
   }

   @Override
   public final void drawExtra(Canvas2 canvas, int x, int y) {
   }

   public final void bindView(Layout layout) {
      this.view = layout;
      // Selects page 10 of the loaded layout before init, so the widget ids looked up below belong
      // to that page.
      this.view.page = 10;
      this.view.init();
      this.levelLabel = (Label)this.view.findWidget(2);
      this.nameLabel = (Label)this.view.findWidget(8);
      this.memberLabel = (Label)this.view.findWidget(5);
      this.rankLabel = (Label)this.view.findWidget(7);
      this.countLabel = (Label)this.view.findWidget(66);
      this.memberLayer = (Layer)this.view.findWidget(9);
      this.applicantLayer = (Layer)this.view.findWidget(51);
      this.joinButton = (Button)this.view.findWidget(11);
      // Records the layout's size as this tile's layout size, which draw later copies back into
      // the layout.
      this.layoutWidth = this.view.width;
      this.layoutHeight = this.view.height;
   }

   @Override
   public final void onEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void onChildEvent(View2 child, Event event) {
      Scene.handleChildEvent(this, child, event);
   }

   @Override
   public final void update() {
      if(this.guildData != null) {
         int level = this.guildData.guildLevel;
         this.levelLabel.text = TextString.ofInt(level);
         this.nameLabel.text = this.guildData.guildName;
         this.memberLabel.text = this.guildData.userName;
         this.rankLabel.text = TextString.ofInt(this.guildData.rank);
         this.countLabel.text = TextString.ofInt(this.guildData.memCount);
         // join is offered only while myGuild.guildId is 0 or less
         if(this.game.guilds.myGuild.guildId <= 0) {
            this.joinButton.visible = true;
         } else {
            this.joinButton.visible = false;
         }

         // Even listIndex shows memberLayer and odd shows applicantLayer, so rows alternate; e.g.
         // index 3 gives 3 % 2 = 1. A negative index gives a remainder of -1 in Java, matching
         // neither case, so both layers keep their previous visibility.
         switch(this.guildData.listIndex % 2) {
         case 0:
            this.memberLayer.visible = true;
            this.applicantLayer.visible = false;
            break;
         case 1:
            this.memberLayer.visible = false;
            this.applicantLayer.visible = true;
         }
      }

      // The click is polled even when no data is set, so a click on an empty row is consumed and
      // dropped.
      int clicked = this.view.pollClick();
      if(this.guildData != null) {
         switch(clicked) {
         case 11:
            // Sends a join request for this row's guild; the reply arrives in
            // GuildListResponseHandler.
            GuildListResponseHandler handler = new GuildListResponseHandler();
            handler.screen = this.screen;
            GuildApi.joinGuild(this.guildData.guildId, handler);
            break;
         case 12:
            (new OtherGuildForm()).buildLayout(this.guildData.guildId);
            break;
         default:
            break;
         }
      }
   }

   @Override
   public final void onChildEventEnd(View2 child, Event event) {
      Scene.handleChildEventEnd(this, child, event);
   }

   @Override
   public final boolean isFinished() {
      return View2.checkFinished(this);
   }

   @Override
   public final boolean isSelectable() {
      // Rows cannot be selected; interaction goes only through the layout's buttons polled in
      // update.
      return false;
   }

   @Override
   public final Element getData() {
      return this.guildData;
   }

   @Override
   public final Rect findControl(int id) {
      return null;
   }

   @Override
   public final View2 createChild(TextString name, boolean flag) {
      return Scene.createChildFor(this, name, flag);
   }

   @Override
   public final Tile createCopy() {
      // Each copy owns a separate Layout, so label text and visibility are kept per row.
      Layout copy = this.view.copy();
      GuildListPanel panel = new GuildListPanel();
      panel.screen = this.screen;
      panel.bindView(copy);
      return panel;
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onShow() {
      ((Button)this.view.findWidget(12)).visible = true;
   }
}
