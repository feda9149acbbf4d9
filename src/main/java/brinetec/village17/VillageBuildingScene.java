/*
 * A selectable list tile that shows one MentorUser: avatar, name, server name and a sex-based
 * header. bindPanel must run first, because it sets the layout page and the tile's size. setData
 * must run before onShow, which reads mentorUser and caches the button used by update. When child
 * 4 is selected, the tile passes its MentorUser to callback. createCopy makes new tiles from a
 * bound one.
 */
package brinetec.village17;

import brinetec.config.GameState;
import brinetec.mentor.MentorUser;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageBuildingScene extends Tile
{
  public Container screen;
  public Layout panel;
  public MentorUser mentorUser;
  public Listener callback;
  public Button closeButton;
  
  /**
   * There are no per-child bounds; the tile always returns null.
   */
  public final Rect getChildBounds(int index) { return null; }
  public final View2 findView(TextString name, boolean flag) { return Scene.baseFindView(this, name, flag);}
  /**
   * screen is released only if one was set.
   */
  public final void dispose() { if(screen != null) screen.release(); Scene.baseDispose(this);}
  /**
   * The cast throws ClassCastException if anything other than a MentorUser is passed.
   */
  public final void setData(Element data) { mentorUser = (MentorUser)data; }

  /**
   * Each frame copies the tile's absolute position, size and combined alpha onto the panel, then
   * has the panel draw itself.
   */
  public final void paint(Canvas2 buffer)
  {
    this.panel.x = (short)View2.absoluteX(this);
    this.panel.y = (short)View2.absoluteY(this);
    this.panel.width = (short)width;
    this.panel.height = (short)height;
    this.panel.alpha = Canvas2.packFlags( this.alpha, this.parentAlpha);
    this.panel.paint(buffer); 
  }
  
  public final void onEvent(Event event)  { View2.baseOnEvent(this, event); }
  public final void handleEvent(View2 source,Event event)  { Scene.baseHandleEvent(this, source, event); }
  public final void update() 
  {
	  // Id 4 is the button cached as closeButton in onShow, so onShow must have run before it is
	  // selected.
	  switch(this.panel.getSelectedId())
	  {
	  case 4:
		  if(this.callback != null)
			  this.callback.onSelect( this.mentorUser);
		  // The button is unchecked after the callback runs, so it returns to its unchecked look.
		  this.closeButton.checked = false;
		  break;
	  } 
  }
  
  public final void handleAction(View2 source,Event event)  { Scene.baseHandleAction(this, source, event); }
  public final boolean isActive() {  return View2.baseIsActive(this);   }
  public final boolean isSelectable() { return true;  }
  public final Element getData() { return this.mentorUser; }
  /**
   * The copy gets its own copied layout through bindPanel and shares callback. It has no
   * mentorUser, so setData must come before its onShow.
   */
  public final Tile createCopy() 
  {
	  Layout pan_copy = this.panel.copy();
	  
	  VillageBuildingScene copied = new VillageBuildingScene();
	  copied.bindPanel( pan_copy);
	  copied.callback = this.callback;
	  
	  return copied;
  }

  public final void onHide() {  }
  public final void onShow()
  { 
	  ((Banner)this.panel.getChild(2)).image =
			  game.formationData.loadAvatar(mentorUser.avatar, game.panelTable.defaultAvatar).process();
	  ((Label)this.panel.getChild(1)).text = mentorUser.name;
	  GameState gs = GameState.getInstance();
	  ((Label)this.panel.getChild(3)).text =
			  gs.accountManager.getItem( this.mentorUser.serverId).name;
	  ((Header)this.panel.getChild(36)).setText( TextString.ofInt( ((mentorUser.sex - 1))), '0');
	  this.closeButton = (Button)panel.getChild( 4);
  }
  
  public final void drawExtra( Canvas2 g, int x, int y){	}
    
  /**
   * Page 44 is chosen before layout(), and the tile takes the laid-out panel's width and height as
   * its own.
   */
  public final void bindPanel( Layout bind_panel)
  {
    this.panel = bind_panel;
    this.panel.page = 44;
    this.panel.layout();
    this.width = this.panel.width;
    this.height = this.panel.height;
  }
}
