/*
 * Displays one mentorship row in the BattleScene list. onShow and update both decide which party
 * to show by comparing the current player's uid with the entry's apprentice uid. When the uids
 * match, the master's avatar, name and texts are used; otherwise the apprentice's are. A click on
 * the avatar child 84 opens a player popup for that same party. bindScreen must run before draw,
 * update or onShow.
 */
package brinetec.mentorship;

import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorText;
import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class BattleResultView extends Tile
{
  /**
   * Owns the loaded layout for the template tile; copies made by createCopy leave it null, so
   * their release skips dispose.
   */
  public Container ui;
  public Layout screen;
  public MentorEntry player;

  @Override
  public final Rect getPageAt(int page)
  { return null; }

  @Override
  public final View2 openView(TextString path, boolean save)
  { return Scene.findView(this, path, save); }

  @Override
  public final void release()
  {
    if (this.ui != null) {
      this.ui.dispose();
    }

    Scene.releaseView(this);
  }

  @Override
  public final void setData(Element data)
  { this.player = ((MentorEntry)data); }

  @Override
  public final void draw(Canvas2 cache)
  {
    this.screen.x = ((short)View2.screenX(this));
    this.screen.y = ((short)View2.screenY(this));
    this.screen.width = ((short)this.width);
    this.screen.height = ((short)this.height);
    this.screen.alpha = Canvas2.blend(this.alpha, this.parentAlpha);
    this.screen.draw(cache);
  }
  
  @Override
  public final void drawExtra(Canvas2 cache, int row, int page) {}
  
  public final void bindScreen(Layout screen) {
    this.screen = screen;
    // Page 89 is applied before the size is read, so the tile takes that frame's dimensions.
    this.screen.page = 89;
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
    Scene.beginUpdate(this);
    
    switch (this.screen.pollClick()) {
    case 84: 
      // the user sees the other side of the mentorship
      boolean mentor = MathUtil.equal(this.game.playerData.uid, this.player.apprenticeUser.uid);
      PlayerData p = new PlayerData();
      // Matching uids pick masterUser, otherwise apprenticeUser, which is the same choice onShow
      // makes for the avatar and name.
      if (mentor) {
        p.uid = this.player.masterUser.uid;
        p.userName = this.player.masterUser.name;
        p.avatar = this.player.masterUser.avatar;
        p.serverId = TextString.valueOf(this.player.masterUser.serverId);
      }
      else {
        p.uid = this.player.apprenticeUser.uid;
        p.userName = this.player.apprenticeUser.name;
        p.avatar = this.player.apprenticeUser.avatar;
        p.serverId = TextString.valueOf(this.player.apprenticeUser.serverId);
      }
      
      // The popup is anchored at the bounds of avatar child 84.
      Rect bound = this.screen.getBounds(84);
      PopupView popup = new PopupView();
      popup.showAt(p, bound.x, bound.y, bound.width, bound.height, 4);
      break;
    }

    Scene.endUpdate(this);
  }

  @Override
  public final void detach(View2 parent, Event action)
  { Scene.detachView(this, parent, action); }

  @Override
  public final boolean isActive()
  { return View2.checkActive(this); }

  @Override
  public final boolean isSelectable()
  { return false; }

  @Override
  public final Element getData()
  { return this.player; }

  @Override
  public final Tile createCopy()
  {
    Layout tile = this.screen.copy();
    BattleResultView copy = new BattleResultView();
    copy.bindScreen(tile);
    return copy;
  }

  @Override
  public final void onShow()
  {
    this.shown = true;
    // Reapplying page 89 resets the frame before the children are filled.
    this.screen.page = 89;
    this.screen.applyFrame();
    
    // True when the current player is the entry's apprentice; every branch below depends on it.
    boolean mentor = MathUtil.equal(this.game.playerData.uid, this.player.apprenticeUser.uid);

    Banner banner = (Banner)this.screen.getChild(84);
    TextString url = null;
    if (mentor) {
      url = this.player.masterUser.avatar;
    }
    else {
      url = this.player.apprenticeUser.avatar;
    }
    
    // The loaded avatar replaces banner.image, and the previous image is passed in to loadAvatar.
    banner.image = this.game.formationData.loadAvatar(url, banner.image)
      .process();
    
    Label name = (Label)this.screen.getChild(85);
    if (mentor) {
      name.text = this.player.masterUser.name;
    }
    else {
      name.text = this.player.apprenticeUser.name;
    }

    // Memo text is 1269744 when the uids match and 1269750 otherwise, both looked up through
    // MentorText.
    Label memo = (Label)this.screen.getChild(86);
    if (mentor) {
      memo.text = MentorText.getText(1269744);

    }
    else
    {

      memo.text = MentorText.getText(1269750);
    }

    Label bonus = (Label)this.screen.getChild(48);
    // The bonus line is empty when the uids match. Otherwise it is 1269761 for status 1 and
    // 1269742 for any other status, such as 0 or 2.
    if (mentor) {
      bonus.text = new TextString("");

    }
    else if (this.player.status == 1)
    {
      bonus.text = MentorText.getText(1269761);
    } else {
      bonus.text = MentorText.getText(1269742);
    }
  }

  @Override
  public final void onHide()
  { this.shown = false; }
}
