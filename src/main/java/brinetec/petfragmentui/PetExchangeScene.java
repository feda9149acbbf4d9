/*
 * Confirmation scene that turns one pet's fragments into that pet; slot holds the pet id. onUpdate
 * handles the confirm and back events. On confirm, a full pet list hands a step-1 ExchangeTask to
 * PetPurchase.buy, and otherwise tryExchange decides whether to exchange at once, refuse, or offer
 * to buy the shortfall. Buying goes through a dialog holding a step-2 ExchangeTask that calls
 * doExchange. doExchange deducts fragments and currency, sends the exchange request and closes
 * with a fade.
 */
package brinetec.petfragmentui;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.data.DataNode;
import brinetec.exchange.TextLookup;
import brinetec.petfragment.PetRecord;
import brinetec.petfragment.StringRes;
import brinetec.petshop.PetPurchase;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;

public final class PetExchangeScene extends Scene {
  public Layout layout;
  public Listener parentScene;
  public int slot;
  public Button2 petImage;
  public Container container;

//==========================================================================

  public PetExchangeScene() {
    // The popup layer shown here is hidden again in dispose, so the two calls come as a pair.
    game.popupLayer.show();
    container = game.createContainer();
  }

  // 转场离开
  private void closeWithFade() {
    Transition t = new Transition();
    Transition.start(t, this, true, 6, 255, 0);
    // Pushing the scene to its parent with a fade transition is how it leaves, both from the back
    // button and after doExchange.
    this.parent.push(this, t);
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
    // After teardown, parentScene, when set, gets onEvent(null) as its notice that the scene has
    // closed.
    container.dispose();
    Scene.dispose(this);
    game.popupLayer.hide();
    if (parentScene != null) {
      parentScene.onEvent(null);
    }

  }

  @Override
  public final void draw(Canvas2 c) {
    // 布局
    {
      // The layout takes its position and size from the scene's current geometry on every frame,
      // before anything is drawn.
      int v = Canvas2.pack(width, height);
      layout.x = (short) View2.getX(this);
      layout.y = (short) View2.getY(this);
      layout.size = v;
    }

    // 按钮图片加载后定位
    {
      // The button is positioned once, on the first frame its image has loaded; inited stops this
      // from repeating.
      if (!this.petImage.inited) {
        if (this.petImage.image.data.isLoaded()) {
          Rect r = layout.getBounds(35);
          GameState2.centerCameraTopY(this.petImage, r, 3);
          this.petImage.inited = true;
        }
      }
    }


    // 绘制
    layout.draw(c);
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

    // By the handlers below, event 52 is the confirm button and event 59 is the back button; other
    // events are ignored.
    switch (layout.pollEvent()) {

      // 确认兑换
      case 52 : {
        game.sound.playEffect(0);

        // 背包已满提示
        if (game.petTable.petList.isFull()) {
          // A full pet list stops here without calling tryExchange. Only the step-1 task given to
          // PetPurchase.buy can call it later.
          game.sound.playEffect(13);

          ExchangeTask task = new ExchangeTask();
          task.setup(this, 1);

          TextString ts = StringRes.getString(1313823);
          PetPurchase pp = new PetPurchase();
          pp.buy(1, ts, task, null);
          break;
        }

        tryExchange();
        break;
      }

      // 返回
      case 59 : {
        game.sound.playEffect(0);

        closeWithFade();
        break;
      }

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

  // 兑换处理
  public final void tryExchange() {
    // Enough fragments leads to an exchange; below minNum a popup shows the name and the minimum;
    // otherwise the universal fragments (uniFrag) are added and the shortfall may be bought.
    int cd = game.petFragmentData.getPetValue(this.slot);
    // getPetValue makes an empty slot for an unknown id, while getExchange relies on a PetRecord
    // registered for slot.
    PetRecord pt = game.petFragmentData.getExchange(this.slot);

    if (cd >= pt.exchangeNum) {
      this.doExchange();
    }
    else {
      // Example: with minNum 20 and a count of 15 the player is refused with the minimum shown;
      // uniFrag is not considered at this stage.
      if (cd < pt.minNum) {
        game.sound.playEffect(13);
        TextString ts = StringRes.getString(1313835);
        TextString pn = game.buildingNameTable.getName(this.slot);
        ts = ts.replace(game.firstPlaceholder, pn);
        TextString min = TextString.ofInt(pt.minNum);
        ts = ts.replace(game.secondPlaceholder, min);
        new CardPopup().show(ts, 6, 1, null);
      }
      else {
        // Example: count 60, uniFrag 25, exchangeNum 100 and psPrice 10 give need 85 and a cost of
        // 10 * 15 = 150.
        int need = cd + game.playerData.uniFrag;
        if (need >= pt.exchangeNum) {
          // 不需要花费
          this.doExchange();
        }
        else {
          // 需要花费
          if (pt.buyType == 0) {
            // 不能购买
            game.sound.playEffect(13);
            TextString ts = StringRes.getString(1313821);
            new CardPopup().show(ts, 6, 1, null);
          }
          else {
            // 直接购买
            game.sound.playEffect(13);

            int cost = pt.psPrice * (pt.exchangeNum - need);
            TextString dtitle = game.texts.labels.confirmTitle;

            TextString dbutton = StringRes.getString(1313834);
            TextString dname = null;
            // buyType 1 takes its currency name from text 922063 and buyType 2 from text 922121,
            // matching the coin and gem branches in doExchange. Any other buyType leaves dname
            // null.
            switch (pt.buyType) {

              case 1 : {
                dname = TextTable.getTextByIndex(922063);
                break;
              }

              case 2 : {
                dname = TextTable.getTextByIndex(922121);
                break;
              }

            }

            // The currency name fills the second placeholder and the cost fills the first.
            dbutton = dbutton.replace(game.secondPlaceholder, dname);
            TextString dcost = TextString.ofInt(cost);
            dbutton = dbutton.replace(game.firstPlaceholder, dcost);

            ExchangeTask task = new ExchangeTask();
            task.setup(this, 2);
            DialogWindow dialog = new DialogWindow();
            // The step-2 task given to the dialog calls doExchange, which works out the count,
            // uniFrag and cost again rather than reusing cost.
            dialog.showWithCancel(dtitle, dbutton, 6, task, null);
          }
        }
      }
    }
  }

  // 执行兑换
  public final void doExchange() {
    // shouldCharge becomes true only on the paid path, and it is sent to the server as isConfirm.
    boolean shouldCharge = false;
    int cd = game.petFragmentData.getPetValue(this.slot);
    PetRecord pt = game.petFragmentData.getExchange(this.slot);

    if (cd >= pt.exchangeNum) {
      // 不需要花费
      cd = 0 - pt.exchangeNum;
      game.petFragmentData.addPetValue(this.slot, cd);
    }
    else {
      int need = cd + game.playerData.uniFrag;
      // Universal fragments make up the shortfall, so every fragment is used and nothing is charged.
      if (need >= pt.exchangeNum) {
        // 刚好凑够数量
        game.petFragmentData.setPetValue(this.slot, 0);
      }
      else {
        // 需要花费
        int unitPrice = pt.psPrice;
        int cost = unitPrice * (pt.exchangeNum - need);

        switch (pt.buyType) {

          case 1 : {
            // Too few coins shows text 922050 and returns before any fragment, currency or request
            // change.
            if (game.getCoins() < cost) {
              TextString m =
                  TextTable.getTextByIndex(922050);
              new CardPopup().show(m, 6, 1,
                  null);
              return; // 中止
            }

            // The cost is negated because addCoins and addGems deduct by adding a negative amount.
            cost = 0 - cost;
            game.addCoins(cost);
            break;
          }

          case 2 : {
            int gems = game.getGems();
            if (gems < cost) {
              TextString m =
                  TextTable.getTextByIndex(922017);
              new CardPopup().show(m, 6, 1,
                  null);
              return; // 中止
            }

            cost = 0 - cost;
            game.addGems(cost);
            break;
          }

        }
        // The paid path zeroes the pet's count just as the uniFrag path does; only the first
        // branch keeps a surplus.
        game.petFragmentData.setPetValue(this.slot, 0);
        shouldCharge = true;
      }
    }

    // 发送兑换请求
    int petId = this.slot;
    // The request carries psId, isConfirm and isNew under code 8100. RequestBuilder.handleRequest
    // handles code 8100 by adding the Pet built from the first newPets entry.
    GameState2 state = GameState2.getInstance();
    TextString module = new TextString("villagecp");
    TextString action = new TextString("petfragment");
    TextString method = new TextString("exchange");
    DataNode params = new DataNode();
    TextString key = new TextString("psId");
    params.put(key, petId);
    key.setValue("isConfirm");
    if (shouldCharge) {
      params.put(key, 1);
    }
    else {
      params.put(key, 0);
    }
    key.setValue("isNew");
    PetRecord record = state.petFragmentData.getExchange(petId);
    // isNew is 0 when petTable.containsId reports the exchanged pet, and 1 otherwise.
    if (state.petTable.containsId(record.exchangePId)) {
      params.put(key, 0);
    }
    else {
      params.put(key, 1);
    }
    GameState2 session = GameState2.getInstance();
    state.mapNodes.sendRequest(session.serverHost, module, action, method, 8100, params, true, true, true, null);

    TextString m = TextLookup.getText(1493304);
    // The success popup and the fade run straight after sending, without waiting for any response.
    new CardPopup().show(m, 6, 1, null);
    closeWithFade();
  }
}
