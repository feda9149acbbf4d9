/*
 * Renders one skill entry as a tile. start or copy binds a Layout group and caches its text, icon
 * and bar widgets, and setData supplies the RoleSkill. Each paint moves the group to the tile's
 * screen position, calls refresh when the recorded level or in-level experience has changed, and
 * then draws. refresh reloads the icon image hidden, and paint shows and tints it only once its
 * texture reports ready. The bar and the progress label are recomputed from the entry on every
 * frame, with a full bar and a "Max" label at the top level.
 */
package brinetec.battle;

import brinetec.util.TextString;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.base.Element;
import brinetec.skill.RoleSkill;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.widget.ImageWidget;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.widget.ButtonView;
import brinetec.widget.NumberLabel;
import brinetec.widget.TextWidget;

/**
 * Shows one RoleSkill: its icon, its level number, a progress bar sized from expInLevel against
 * expToNext, and a progress or "Max" label.
 */
public final class SkillInfoTask extends brinetec.ui.dialog.Tile {
  /**
   * Bar area taken from group rect 17 in bind; updateBar places widget 17 inside it.
   */
  public Rect barRect;
  public RoleSkill entry;
  /**
   * Set only by start. Copies leave it null, so dispose releases a container only for tiles built
   * by start.
   */
  public Container layout;
  public TextWidget progressText;
  public Layout group;
  /**
   * Values recorded by refresh, which paint compares with the entry to decide whether to refresh
   * again.
   */
  public int lastProgress;
  public int lastLevel;
  public ImageWidget icon;

  @Override
  public final View2 findChild(TextString name, boolean add) {
    return Scene.findChildOf(this, name, add);
  }

  @Override
  public final boolean isModal() {
    return false;
  }

  @Override
  public final Rect getRect(int index) {
    return null;
  }

  @Override
  public final void setData(Element info) {
    entry = ((RoleSkill) info);
  }

  @Override
  public final void dispose() {
    if (layout != null) {
      layout.release();
    }
    Scene.disposeComponent(this);
  }

  @Override
  public final Element getData() {
    return entry;
  }

  @Override
  public final void update() {
    Scene.beginUpdate(this);
    Scene.endUpdate(this);
  }

  @Override
  public final void onClose() {
  }

  @Override
  public final boolean isActive() {
    return View2.isShown(this);
  }

  @Override
  public final void addChild(View2 sender, Event listener) {
    Scene.attach(this, sender, listener);
  }

  // sizes the progress bar inside the given rectangle
  private void updateBar(ButtonView info, Rect slot, int countCur, int countLimit) {
    // Progress above the limit is capped first, so it maps as a full bar rather than past the
    // limit.
    int countNum = MathUtil.min(countCur, countLimit);
    int iconW;
    // A zero or negative limit gives width 0, which hides the bar. Otherwise the MathUtil.map
    // result is clamped to between 2 and slot.width.
    if (countLimit > 0) {
      iconW = MathUtil.clamp(MathUtil.map(countNum, 0, 0, countLimit, slot.width), 2, slot.width);
    } else {
      iconW = 0;
    }
    // The widget is hidden when the width is 2 or less, so a width raised to the clamp floor of 2
    // is hidden too. A visible bar is placed at the slot's corner, with the slot's height and the
    // computed width, against the group's current size.
    if ((iconW <= 2)) {
      info.visible = false;
    } else {
      info.visible = true;
      int iconX = slot.x;
      int iconY = slot.y;
      info.place(group.width, group.height, iconX, iconY, iconW, slot.height);
    }
  }

  @Override
  public final void refresh() {
    // Recording level and experience first lets paint skip refresh until either of them changes.
    lastLevel = entry.level;
    lastProgress = entry.expInLevel;
    // The icon name is the prefix followed by the skill id. The image starts hidden, and paint
    // shows it once its texture is ready.
    TextString iconPath = new TextString("xunskill").appendInt(entry.info.skillId);
    icon.image = game.tileLayer.load(iconPath, null);
    icon.visible = false;
    // Widget 26 shows the level only for levels above 0. At level 0 it stays hidden.
    NumberLabel n = ((NumberLabel) group.getWidget(26));
    n.visible = false;
    if (entry.level > 0) {
      n.visible = true;
      n.setText(new TextString(">:").appendInt(entry.level), '0');
    }
  }

  @Override
  public final void paint(Canvas2 g) {
    if ((!hidden)) {
      Scene.paintComponent(this, g);
      // Group geometry is rewritten on every frame from the tile's current screen position and
      // size, so the drawing and the bar placement follow the tile wherever it has moved.
      group.x = ((short) View2.screenX(this));
      group.y = ((short) View2.screenY(this));
      group.width = ((short) width);
      group.height = ((short) height);
      group.size = Canvas2.pack(viewWidth, viewHeight);
      if ((lastLevel != entry.level ? true : lastProgress != entry.expInLevel ? true : false)) {
        refresh();
      }
      // This runs once per loaded image. Entries with progress get light channels of 0xE1, and the
      // others get darker channels of 0x5A.
      if ((!icon.visible
          && icon.image.texture.isReady())) {
        icon.visible = true;
        if (entry.hasProgress()) {
          int clr = Canvas2.withRed(icon.image.color, 0x00E1);
          clr = Canvas2.withGreen(clr, 0x00E1);
          clr = Canvas2.withBlue(clr, 0x00E1);
          icon.image.color = clr;
        } else {
          int clr = Canvas2.withRed(icon.image.color, 0x005A);
          clr = Canvas2.withGreen(clr, 0x005A);
          clr = Canvas2.withBlue(clr, 0x005A);
          icon.image.color = clr;
        }
      }
      // The top level is the number of entries in the level experience map. An entry at that level
      // gets a full bar, by passing 100 of 100.
      int maxSkillLevel = game.roleSkill.lvExpMap.size();
      ButtonView info = group.getWidget(17);
      if ((entry.level == maxSkillLevel)) {
        updateBar(info, barRect, 100, 100);
      } else {
        updateBar(info, barRect, entry.expInLevel, entry.expToNext);
      }
      // The label appears only for entries with progress. It reads "Max" at the top level, and
      // otherwise shows current over needed, for example "40 / 120".
      if (entry.hasProgress()) {
        progressText.visible = true;
        if (entry.level == maxSkillLevel) {
          TextString label = new TextString("Max");
          progressText.text = label;
        } else {
          TextString label = TextString.ofInt(entry.expInLevel).appendText(" / ").appendInt(entry.expToNext);
          progressText.text = label;
        }
      } else {
        progressText.visible = false;
      }
      group.paint(g);
    }
  }

  @Override
  public final void start() {
    // Loads layout 165 into a new container and binds its group 165. dispose later releases that
    // container.
    layout = game.createContainer();
    layout.load(165, -1);
    bind(layout.getGroup(165));
  }

  @Override
  public final brinetec.ui.dialog.Tile copy() {
    // The copy gets a duplicate of the bound group but neither the entry nor the container.
    // setData must therefore come before its first paint, and its dispose releases nothing.
    Layout info = group.copy();
    SkillInfoTask task = new SkillInfoTask();
    task.bind(info);
    return task;
  }

  @Override
  public final void openOverlay(Event listener) {
    View2.showOverlay(this, listener);
  }

  private void bind(Layout info) {
    this.group = info;
    // The page is set before build. The widget and rect lookups that follow read the built group.
    // The tile's size is taken from the group, so a copy matches the original in size.
    this.group.page = 10;
    this.group.build();
    progressText = ((TextWidget) this.group.getWidget(45));
    icon = ((ImageWidget) this.group.getWidget(19));
    barRect = this.group.getRect(17);
    width = this.group.width;
    height = this.group.height;
  }

  @Override
  public final void removeChild(View2 sender, Event listener) {
    Scene.detach(this, sender, listener);
  }

  @Override
  public final void paintAt(Canvas2 g, int x, int y) {
  }
}
