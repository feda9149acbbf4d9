/*
 * Renders one skill slot as a tile whose look follows the slot's state. bind or initLayout
 * prepares a Layout group, and setData supplies the slot. Each paint moves the group to the tile's
 * screen position and calls refresh when the slot, state, level or skill differs from what refresh
 * last recorded. refresh picks a layout page for the state and reloads the icon hidden, and paint
 * reveals it once its texture is ready. update turns an input release inside the tile's bounds
 * into a call of clickHandler with the slot.
 */
package brinetec.battle;

import brinetec.util.InputState;
import brinetec.util.TextString;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.base.Element;
import brinetec.skill.SkillSlot;
import brinetec.skill.SkillInfo;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.widget.SpriteView;
import brinetec.widget.ImageWidget;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.widget.NumberLabel;

/**
 * Draws one SkillSlot through a Layout and rebuilds its widgets only when the slot, or its
 * level, skill or state, differs from what the last refresh recorded.
 */
public final class SkillLevelTask extends brinetec.ui.dialog.Tile {
  public SkillSlot slot;
  /**
   * lastSlot starts null, so the first paint that has a slot always refreshes.
   */
  public SkillSlot lastSlot;
  public int lastLevel;
  public SkillInfo lastSkill;
  public int lastState;
  public Layout group;
  /**
   * Set only when a refresh sees state 3. After that it keeps its value.
   */
  public SpriteView effect;
  /**
   * Null for states 0 and 5, so paint has no icon to reveal and refresh loads no image.
   */
  public ImageWidget icon;
  /**
   * Set only by initLayout. Copies leave it null and release nothing in dispose.
   */
  public Container layout;
  /**
   * Called by update with the slot. It stays null unless a caller sets it, and while it is null
   * clicks are ignored.
   */
  public Listener clickHandler;

  @Override
  public final View2 findChild(TextString name, boolean add) {
    return Scene.findChildOf(this, name, add);
  }

  @Override
  public final Rect getRect(int index) {
    return null;
  }

  private void bind(Layout info) {
    this.group = info;
    // Page 13 is set before build, so a bound tile starts on that page until refresh picks one for
    // the state.
    this.group.page = 13;
    this.group.build();
    width = this.group.width;
    height = this.group.height;
  }

  @Override
  public final Element getData() {
    return slot;
  }

  @Override
  public final void paint(Canvas2 g) {
    // There is no hidden check here. The group is positioned even when slot is null, but nothing
    // is drawn without a slot.
    Scene.paintComponent(this, g);
    group.x = ((short) View2.screenX(this));
    group.y = ((short) View2.screenY(this));
    group.width = ((short) width);
    group.height = ((short) height);
    group.size = Canvas2.pack(viewWidth, viewHeight);
    if (slot != null) {
      // rebuild the widgets when the slot or its level, skill or state changed
      if ((lastSlot != slot ? true : lastState != slot.state ? true : lastLevel != slot.level ? true : lastSkill != slot.info ? true : false)) {
        refresh();
      }
      // This runs once per loaded image. It shows the icon, starts play(1, 0) on the image and
      // turns looping off.
      if ((icon != null
          && !icon.visible
          && icon.image.texture.isReady())) {
        icon.visible = true;
        icon.image.play(1, 0);
        icon.looping = false;
      }
      // Slots in state 5 draw nothing, although their geometry is still kept up to date.
      switch (slot.state) {
        case 5 :
          break;
        default :
          group.paint(g);
          break;
      }
    }
  }

  @Override
  public final void paintAt(Canvas2 g, int x, int y) {
  }

  @Override
  public final void onClose() {
  }

  @Override
  public final void dispose() {
    if (layout != null) {
      layout.release();
    }
    Scene.disposeComponent(this);
  }

  /**
   * Public so that code building a tile directly can load the layout without calling start.
   */
  public final void initLayout() {
    layout = game.createContainer();
    layout.load(165, -1);
    bind(layout.getGroup(165));
  }

  /** The scene and its actions build a card under this name too. */
  @Override
  public final void start() {
    initLayout();
  }

  @Override
  public final void refresh() {
    // A null slot leaves the recorded values and the widgets as they are.
    if (slot != null) {
      lastLevel = slot.level;
      lastSkill = slot.info;
      lastState = slot.state;
      lastSlot = slot;
      // Each state picks a page and the icon widget. State 5 keeps the page and drops the icon. A
      // state outside 0 to 6 keeps both the page and the previous icon.
      switch (slot.state) {
        case 0 :
          group.page = 12;
          icon = null;
          break;
        case 1 :
          group.page = 13;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 2 :
          group.page = 13;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 3 :
          group.page = 16;
          icon = ((ImageWidget) group.getWidget(19));
          effect = ((SpriteView) group.getWidget(40));
          break;
        case 4 :
          group.page = 14;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 5 :
          icon = null;
          break;
        case 6 :
          group.page = 15;
          icon = ((ImageWidget) group.getWidget(19));
          break;
      }
      // The level label shows the bare level, unlike the prefixed label used for skill entries.
      if (icon != null) {
        TextString iconPath = new TextString("xunskill").appendInt(slot.info.skillId);
        icon.image = game.tileLayer.load(iconPath, null);
        icon.visible = false;
        ((NumberLabel) group.getWidget(26)).setText(TextString.ofInt(slot.level), '0');
      }
    }
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    // The position is refreshed from the screen before the hit test, so it holds even if paint has
    // not run this frame. Width and height are the values from the last bind or paint.
    if ((clickHandler != null
        && InputState.isReleased(134217728))) {
      group.x = ((short) View2.screenX(this));
      group.y = ((short) View2.screenY(this));
      int lx = InputState.getCurX(), ly = InputState.getCurY();
      if (Rect.contains(group.x, group.y, group.width, group.height, lx, ly)) {
        clickHandler.invoke(slot);
      }
    }
    Scene.endUpdate(this);
  }

  @Override
  public final brinetec.ui.dialog.Tile copy() {
    // The copy gets a duplicate group but no slot, container or click handler.
    Layout info = group.copy();
    SkillLevelTask task = new SkillLevelTask();
    task.bind(info);
    return task;
  }

  @Override
  public final boolean isModal() {
    return false;
  }

  @Override
  public final boolean isActive() {
    return View2.isShown(this);
  }

  @Override
  public final void setData(Element info) {
    slot = ((SkillSlot) info);
  }

  @Override
  public final void openOverlay(Event listener) {
    View2.showOverlay(this, listener);
  }

  @Override
  public final void addChild(View2 sender, Event listener) {
    Scene.attach(this, sender, listener);
  }

  @Override
  public final void removeChild(View2 sender, Event listener) {
    Scene.detach(this, sender, listener);
  }
}
