/*
 * Displays one mentorship entry as a selectable list tile whose frame depends on both selection
 * and whether a MentorEntry is bound. Each frame, update picks the page and calls onShow when an
 * entry appears, disappears or changes id. It also opens a player popup when child 11 is clicked.
 * onShow fills the avatar, level header, name and server labels from the entry's apprentice.
 * bindScreen must run first, since draw, update and onShow all use screen.
 */
package brinetec.mentorlist;

import brinetec.config.GameState;
import brinetec.mentor.MentorEntry;
import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PlayerView extends Tile
{
  public Container child;
  public Layout screen;
  public MentorEntry player;
  
  /**
   * True while an entry was bound at the last update; compared with player to detect binding and
   * unbinding.
   */
  public boolean active;
  /**
   * Id of the entry last filled by onShow, used to refill when the tile is rebound to a different
   * entry.
   */
  public int level;

  @Override
  public final Rect getPageAt(int position)
  {
    return null;
  }

  @Override
  public final View2 openView(TextString path, boolean save)
  { return Scene.findView(this, path, save); }

  @Override
  public final void release()
  {
    if (this.child != null)
    {
      this.child.dispose();
    }

    Scene.releaseView(this);
  }

  @Override
  public final void setData(Element data)
  { this.player = ((MentorEntry)data); }

  @Override
  public final void draw(Canvas2 canvas)
  {
    this.screen.x = ((short)View2.screenX(this));
    this.screen.y = ((short)View2.screenY(this));
    this.screen.width = ((short)this.width);
    this.screen.height = ((short)this.height);
    this.screen.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
    this.screen.draw(canvas);
  }
  
  @Override
  public final void drawExtra(Canvas2 cache, int row, int page) {}
  
  public final void bindScreen(Layout screen) {
    this.screen = screen;
    this.screen.page = 38;
    this.screen.applyFrame();
    
    this.width = this.screen.width;
    this.height = this.screen.height;
  }

  @Override
  public final void handleEvent(Event action)
  { View2.queueEvent(this, action); }

  @Override
  public final void attach(View2 parent, Event action)
  { Scene.attachView(this, parent, action); }

  @Override
  public final void update()
  {
    // frame depends on selection and on whether an entry is bound
    if (this.selected) {
      if (this.player == null) {
        this.screen.page = 41;
      } else {
        this.screen.page = 39;
      }
    }
    else if (this.player == null) {
      this.screen.page = 40;
    } else {
      this.screen.page = 38;
    }
    
    // On unbinding, onShow sees a null player and changes nothing, so the children keep the last
    // entry's text; on binding it fills them.
    if (this.active) {
      if (this.player == null) {
        this.active = false;
        onShow();
      }
    } else if (this.player != null) {
      this.active = true;
      onShow();
    }
    
    // A tile reused for another entry, for example id 5 shown and id 8 now bound, is refilled
    // here. On the frame of binding, onShow has already set level, so this check does not fire
    // again.
    if ((this.player != null) && (this.level != this.player.id))
    {
      onShow();
    }

    // A click on the avatar child 11 shows a popup for the apprentice, anchored at that child's
    // bounds; this dereferences player, so an entry must be bound.
    switch (this.screen.pollClick()) {
    case 11: 
      PlayerData p = new PlayerData();
      p.uid = this.player.apprenticeUser.uid;
      p.userName = this.player.apprenticeUser.name;
      p.avatar = this.player.apprenticeUser.avatar;
      p.serverId = TextString.valueOf(this.player.apprenticeUser.serverId);
      
      Rect bound = this.screen.getBounds(11);
      PopupView popup = new PopupView();
      popup.showAt(p, bound.x, bound.y, bound.width, bound.height, 8);
      popup.source = null;
      
      break;
    }
    
  }
  
  @Override
  public final void detach(View2 parent, Event action)
  { Scene.detachView(this, parent, action); }

  @Override
  public final boolean isActive()
  { return View2.checkActive(this); }

  @Override
  public final boolean isSelectable()
  { return true; }

  @Override
  public final Element getData()
  { return this.player; }

  @Override
  public final Tile createCopy()
  {
    Layout tile = this.screen.copy();
    PlayerView copy = new PlayerView();
    copy.bindScreen(tile);
    return copy;
  }

  @Override
  public final void onShow()
  {
    if (this.player != null)
    {
      this.level = this.player.id;
      
      // fill the unselected frame, then the selected one
      this.screen.page = 38;
      ((Banner)this.screen.getChild(11)).image = this.game.formationData.loadAvatar(this.player.apprenticeUser.avatar, ((Banner)this.screen.getChild(11)).image)
        .process();
      
      // The avatar and the level header, written as ">:" followed by the level, are filled only
      // while page 38 is set.
      Header head = (Header)this.screen.getChild(12);
      head.setText(new TextString(">:").append(this.player.apprenticeUser.level), '0');
      head.color = -1;
      
      ((Label)this.screen.getChild(20)).text = this.player.apprenticeUser.name;
      
      // The server name comes from the account manager's item for the apprentice's serverId.
      GameState state = GameState.getInstance();
      ((Label)this.screen.getChild(25)).text = state.accountManager.getItem(this.player.apprenticeUser.serverId).name;
      
      // Name and server labels are written again under page 39. onShow leaves page 39 selected
      // until the next update picks the page again.
      this.screen.page = 39;
      
      ((Label)this.screen.getChild(20)).text = this.player.apprenticeUser.name;
      
      state = GameState.getInstance();
      ((Label)this.screen.getChild(25)).text = state.accountManager.getItem(this.player.apprenticeUser.serverId).name;
    }
  }

  @Override
  public final void onHide() {}
}
