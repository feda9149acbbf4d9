/*
 * Fragment screen with two pages, chosen through scrollArea.selectedIndex. onUpdate handles the
 * help, close and paging events. It copies the width of layout bounds 20 into selectedIndex when
 * that width is below maxLevel, and it sizes the attached page. createView, which a step-0
 * VillageTask calls, refreshes the chosen page's data and attaches it. On every frame, draw writes
 * the uniFrag total into the title and updates the page counter.
 */
package brinetec.petfragmentui;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.companion.Pet;
import brinetec.petfragment.PetExchangeStore;
import brinetec.petfragment.PetFragmentComparator;
import brinetec.petfragment.PetSlot;
import brinetec.petfragment.PetSlotComparator;
import brinetec.petfragment.StringRes;
import brinetec.registry.Sorter;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.SnapScrollArea;

/**
 * Two-tab screen: tab 0 lists owned fragments, tab 1 lists bag pets that can be exchanged. Each
 * ScrollGridView is built once and reused; activeTask is the one attached.
 */
public final class VillageScene extends Scene {
  public TextString titleFormat;
  public Header pageIndicator;
  public Layout stateMachine;
  public Listener parentScene;
  public ScrollGridView view;
  /**
   * Set only to view or exchangeTask by createView, or to null by releaseTask, so at most one page
   * is attached at a time.
   */
  public ScrollGridView activeTask = (ScrollGridView) nullElement;
  public ScrollGridView exchangeTask;
  public SnapScrollArea scrollArea;
  public Label titleText;
  public Container container = game.createContainer();
  public int maxLevel;
  public Rect point;

//==========================================================================

  // 解除当前页面；当前已是目标页面时返回 false
  private boolean releaseTask(View2 v) {
    // Example: with view attached, releaseTask(view) returns false, while
    // releaseTask(exchangeTask) unbinds view and returns true. With nothing attached it returns
    // true.
    boolean r = true;
    if (this.activeTask != null) {
      if (this.activeTask != v) {
        Scene.unbind(this, this.activeTask, null);
        this.activeTask = null;
      }
      else {
        r = false;
      }
    }
    return r;
  }

  public VillageScene() {
  }

  @Override
  public final Rect getChild(int index) {
    return null;
  }

  @Override
  public final View2 findTask(TextString key, boolean b) {
    return Scene.findTask(this, key, b);
  }

  @Override
  public final void dispose() {

    // Both pages are disposed whether or not they are attached, since each is kept after its first
    // build.
    if (view != null) {
      view.dispose();
    }

    if (exchangeTask != null) {
      exchangeTask.dispose();
    }

    container.dispose();

    // parentScene hears of the close before Scene.dispose runs.
    if (parentScene != null) {
      parentScene.onEvent(null);
    }
    Scene.dispose(this);
  }

  @Override
  public final void draw(Canvas2 c) {
    // 布局
    {
      int v = Canvas2.pack(width, height);
      stateMachine.x = (short) View2.getX(this);
      stateMachine.y = (short) View2.getY(this);
      stateMachine.size = v;
    }

    // 标题
    {
      // Example: a uniFrag of 12 puts 12 in place of the first placeholder of titleFormat.
      TextString title = TextString.ofInt(game.playerData.uniFrag);
      titleText.text = titleFormat.replace(game.firstPlaceholder, title);
    }
    if (this.activeTask != null) {
      TextString ts = new TextString("");
      // pageIndex counts from zero, so the first of three pages reads 1:=:3.
      ts = ts.append(this.activeTask.pageIndex + 1);
      ts = ts.append(":=:");
      ts = ts.append(this.activeTask.pageTotal);
      this.pageIndicator.setText(ts, '0');
    }

    // 绘制
    stateMachine.draw(c);
    Scene.attach(this, c);
  }

  @Override
  public final void attachListener(Event listener) {
    View2.queueEvent(this, listener);
  }

  @Override
  public final void bindTask(View2 task, Event listener) {
    Scene.attach(this, task, listener);
  }

  @Override
  public final void onUpdate() {
    Scene.onTick(this);

    switch (stateMachine.pollEvent()) {

      case 11 : {
        game.sound.playEffect(0);

        TextString tstr = StringRes.getString(1313829);
        DialogWindow dialog = new DialogWindow();
        dialog.show(tstr, game.petFragmentData.title, 6, null);
        break;
      }

      case 19 : {
        game.sound.playEffect(0);

        Transition t = new Transition();
        Transition.start(t, this, true, 6, 255, 0);
        this.parent.push(this, t);
        break;
      }

      case 25 : {
        // Events 25 and 26 turn the attached page backward and forward; with no page attached they
        // do nothing.
        if (this.activeTask != null) this.activeTask.previousPage();
        break;
      }

      case 26 : {
        if (this.activeTask != null) this.activeTask.nextPage();
        break;
      }

    }

    // The width of layout bounds 20 serves as a page index. Values below maxLevel become
    // selectedIndex, which createView switches on.
    Rect r = stateMachine.getBounds(20);
    if (r.width < this.maxLevel) {
      this.scrollArea.selectedIndex = r.width;
    }

    if (this.activeTask != null) {
      // The attached page is placed at point's x and y and takes the width and height of layout
      // bounds 6, refreshed on every tick.
      r = stateMachine.getBounds(6);
      View2.setBounds(this.activeTask, this.point.x, this.point.y, r.width, r.height);
    }

    Scene.onTick2(this);
  }

  @Override
  public final void unbindTask(View2 task, Event listener) {
    Scene.unbind(this, task, listener);
  }

  @Override
  public final boolean isReady() {
    return View2.isReady(this);
  }

  // 创建页面
  public final void createView() {
    switch (scrollArea.selectedIndex) {

      // 碎片列表
      case 0 : {
        // A false result means this page is already attached, so nothing is built, refreshed or
        // attached again.
        if (this.releaseTask(view)) {
          if (view == null) {
            // The page template is loaded from container layout 114 and built only on the first
            // visit; later visits reuse view.
            VillagePetPage page = new VillagePetPage();
            page.overlay = page.game.createContainer();
            page.overlay.load(114, -1);
            page.bind(page.overlay.getLayout(114));

            view = new ScrollGridView();
            view.focusable = false;
            ScrollGridView.bind(view, true, game.petFragmentData.fragments.list, page, null);

            view.marginX = 0;
            view.columns = 2;
            view.marginY = 0;
          }

          // 更新数据
          {
            PetExchangeStore d = game.petFragmentData;
            ObjectList ol = new ObjectList();
            // Slots with a count of 0 or less are left out, which removes placeholders made by
            // getSlot and pets already spent.
            for (int i = d.fragments.list.size() - 1; i >= 0; i--) {
              PetSlot slot = (PetSlot) d.fragments.getAt(i);
              if (slot.count > 0) {
                ol.add(slot);
              }
            }

            // fragments is cleared and refilled in sorted order, so the registry itself ends up
            // ordered by capacity, without empty slots.
            d.fragments.clear();
            PetSlotComparator cmp = new PetSlotComparator();
            Sorter.sort(ol, cmp, false);

            for (int i = 0, n = ol.size(); i < n; i++) {
              PetSlot slot = (PetSlot) ol.get(i);
              TextString id = TextString.ofInt(slot.petId);
              d.fragments.register(slot, id);
            }
          }

          this.activeTask = view;
          Scene.attach(this, this.activeTask, null);
        }
        break;
      }

      // 可兑换
      case 1 : {
        if (this.releaseTask(exchangeTask)) {
          if (exchangeTask == null) {
            // objectList is only the first source; every visit replaces the grid's source with a
            // fresh list.
            ObjectList objectList = new ObjectList();
            PetStatePage page = new PetStatePage();
            page.overlay = page.game.createContainer();
            page.overlay.load(114, -1);
            page.bind(page.overlay.getLayout(114));

            exchangeTask = new ScrollGridView();
            exchangeTask.focusable = false;
            ScrollGridView.bind(exchangeTask, true, objectList, page, null);

            exchangeTask.marginX = 0;
            exchangeTask.columns = 2;
            exchangeTask.marginY = 0;
          }

          // 更新数据
          {
            ScrollGridView t = exchangeTask;
            PetExchangeStore d = game.petFragmentData;
            GameState2 state = GameState2.getInstance();

            ObjectList pl = new ObjectList();
            // Only active pets whose item id has an exchanges entry are listed, and they are then
            // ordered by PetFragmentComparator.
            for (int i = 0, n = state.petTable.petList.activePets.list.size(); i < n; i++) {
              Pet pet = (Pet) state.petTable.petList.activePets.getAt(i);
              TextString id = TextString.ofInt(pet.item.id);
              if (d.exchanges.containsKey(id)) {
                pl.add(pet);
              }
            }

            PetFragmentComparator cmp = new PetFragmentComparator();
            cmp.state = GameState.getInstance();
            Sorter.sort(pl, cmp, false);
            t.source = pl;
          }

          this.activeTask = exchangeTask;
          Scene.attach(this, this.activeTask, null);
        }
        break;
      }

    }
  }
}
