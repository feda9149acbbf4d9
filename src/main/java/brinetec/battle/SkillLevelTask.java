package brinetec.battle;

import brinetec.core.Graphics;
import brinetec.util.Rect;
import brinetec.core.Str;
import brinetec.core.Touch;
import brinetec.model.Model;
import brinetec.skill.RoleSlot;
import brinetec.skill.SkillInfo;
import brinetec.ui.Callback;
import brinetec.ui.Component;
import brinetec.ui.Overlay;
import brinetec.ui.UiHelper;
import brinetec.view.Panel;
import brinetec.widget.EffectWidget;
import brinetec.widget.ImageWidget;
import brinetec.widget.Layout;
import brinetec.widget.NumberWidget;
import brinetec.widget.WidgetGroup;

/**
 * Draws one RoleSlot through a WidgetGroup and rebuilds its widgets only when the slot, or its
 * level, skill or state, differs from what the last refresh recorded.
 */
public final class SkillLevelTask extends Panel {
  public RoleSlot slot;
  public RoleSlot lastSlot;
  public int lastLevel;
  public SkillInfo lastSkill;
  public int lastState;
  public WidgetGroup group;
  public EffectWidget effect;
  public ImageWidget icon;
  public Layout layout;
  public Callback clickHandler;

  @Override
  public final Component findChild(Str name, boolean add) {
    return UiHelper.findChildOf(this, name, add);
  }

  @Override
  public final Rect getRect(int index) {
    return null;
  }

  /**
   * The panel takes its size from the built group. copy() also uses this, so each copy gets its
   * own group with style 13 before any refresh restyles it.
   */
  private void bind(WidgetGroup info) {
    this.group = info;
    this.group.style = 13;
    this.group.build();
    width = this.group.width;
    height = this.group.height;
  }

  @Override
  public final Model getData() {
    return slot;
  }

  @Override
  public final void paint(Graphics g) {
    UiHelper.paintComponent(this, g);
    // The group draws at screen coordinates, so its position and size are synced from the panel on
    // every paint.
    group.x = ((short) Component.screenX(this));
    group.y = ((short) Component.screenY(this));
    group.width = ((short) width);
    group.height = ((short) height);
    group.packedSize = Graphics.pack(viewWidth, viewHeight);
    if (slot != null) {
      // rebuild the widgets when the slot or its level, skill or state changed
      if ((lastSlot != slot ? true : lastState != slot.state ? true : lastLevel != slot.level ? true : lastSkill != slot.skill ? true : false)) {
        refresh();
      }
      // Refresh hides the icon until its texture is ready. The first frame it is ready, the icon
      // is shown and plays once with looping off.
      if ((icon != null
          && !icon.visible
          && icon.image.texture.isReady())) {
        icon.visible = true;
        icon.image.play(1, 0);
        icon.looping = false;
      }
      // In state 5 only the panel itself is painted. Refresh also leaves no icon for this state.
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
  public final void paintAt(Graphics g, int x, int y) {
  }

  @Override
  public final void onClose() {
  }

  @Override
  public final void dispose() {
    if (layout != null) {
      layout.release();
    }
    UiHelper.disposeComponent(this);
  }

  public final void initLayout() {
    layout = game.createLayout();
    layout.load(165, -1);
    bind(layout.getGroup(165));
  }

  /**
   * The last values are recorded first so that paint's change check stops firing. States 0 and 5
   * clear the icon, which skips the image load and level text. State 5 also keeps the previous
   * style. A state outside 0 to 6 keeps both the previous icon and the previous style.
   */
  @Override
  public final void refresh() {
    if (slot != null) {
      lastLevel = slot.level;
      lastSkill = slot.skill;
      lastState = slot.state;
      lastSlot = slot;
      switch (slot.state) {
        case 0 :
          group.style = 12;
          icon = null;
          break;
        case 1 :
          group.style = 13;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 2 :
          group.style = 13;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 3 :
          group.style = 16;
          icon = ((ImageWidget) group.getWidget(19));
          effect = ((EffectWidget) group.getWidget(40));
          break;
        case 4 :
          group.style = 14;
          icon = ((ImageWidget) group.getWidget(19));
          break;
        case 5 :
          icon = null;
          break;
        case 6 :
          group.style = 15;
          icon = ((ImageWidget) group.getWidget(19));
          break;
      }
      if (icon != null) {
        Str iconPath = new Str("xunskill").appendInt(slot.skill.iconId);
        icon.image = game.images.load(iconPath, null);
        icon.visible = false;
        ((NumberWidget) group.getWidget(26)).setText(Str.valueOf(slot.level), '0');
      }
    }
  }

  @Override
  public final void update() {
    UiHelper.beginUpdate(this);
    // Clicks count only on touch release. The position is recomputed here because update can run
    // before paint has moved the group. Width and height come from the last paint.
    if ((clickHandler != null
        && Touch.isReleased())) {
      group.x = ((short) Component.screenX(this));
      group.y = ((short) Component.screenY(this));
      int lx = Touch.getX(), ly = Touch.getY();
      if (Rect.contains(group.x, group.y, group.width, group.height, lx, ly)) {
        // The handler receives the slot as it is, and it may still be null.
        clickHandler.invoke(slot);
      }
    }
    UiHelper.endUpdate(this);
  }

  /**
   * The copy carries no slot, click handler or layout, so the caller must call setData. Disposing
   * a copy skips layout.release.
   */
  @Override
  public final Panel copy() {
    WidgetGroup info = group.copy();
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
    return Component.isShown(this);
  }

  @Override
  public final void setData(Model info) {
    slot = ((RoleSlot) info);
  }

  @Override
  public final void openOverlay(Overlay listener) {
    Component.showOverlay(this, listener);
  }

  @Override
  public final void addChild(Component sender, Overlay listener) {
    UiHelper.attach(this, sender, listener);
  }

  @Override
  public final void removeChild(Component sender, Overlay listener) {
    UiHelper.detach(this, sender, listener);
  }
}
