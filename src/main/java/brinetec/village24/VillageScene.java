/*
 * Shows the village view from layout 16 and fetches the village statement from the server when
 * needed. The constructor builds the layout and fits the camera sprite into rect 4, and paint
 * places and draws it each frame. update applies pendingState once, sending the request with a
 * VillageLoader when it becomes 1, and in state 0 reacts to the layout's clicks. A reply, a failed
 * reply and a cached statement all end in showStatementDialog, which navigates on with a
 * transition.
 */
package brinetec.village24;

import brinetec.battle5.GameSession;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.action4.DebugAction;
import brinetec.requests.ServerRequests;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class VillageScene extends View2 {
  public Container canvas;
  public GameState2 game;
  public Layout villageSprite;
  public Sprite camera;

  public VillageScene() {
    this.game = (GameState2) nullElement;
    GameState2 game1 = GameState2.getInstance();
    this.game = game1;
    this.canvas = game1.createContainer();
    Container canvas1 = this.canvas;
    canvas1.load(16, -1);
    this.villageSprite = this.canvas.getLayout(16);
    this.villageSprite.reset();
    this.camera = Sprite.reset();
    Layout sprite = this.villageSprite;
    Rect rect = sprite.getRect(4);
    StatusItem statusItem = (StatusItem) sprite.getItem(3);
    statusItem.image = this.camera;
    statusItem.frame = 0;
    // Scale is the smaller of the two size ratios times 10000, so the image fits both ways: rect
    // 200x100 in a 400x100 scene gives min(5000, 10000) = 5000.
    statusItem.scaleY = statusItem.scaleX = MathUtil.min((rect.width * 10000) / width, (rect.height * 10000) / height);
    this.game.sound.playEffect(103);
  }

  @Override
  public final Rect getBounds(int param) {
    return null;
  }

  @Override
  public final View2 openChild(TextString param1, boolean param2) {
    return null;
  }

  @Override
  public final void dispose() {
    // Releases the container created in the constructor.
    this.canvas.release();
  }

  @Override
  public final void paint(Canvas2 canvas) {
    // Position and alpha are recomputed every frame so the layout follows the view's screen
    // position and the parent's fade.
    this.villageSprite.x = (short) View2.screenX(this);
    this.villageSprite.y = (short) View2.screenY(this);
    this.villageSprite.alpha = Canvas2.toArgb(parentAlpha, alpha);
    this.villageSprite.draw(canvas);
  }

  @Override
  public final void onEvent(Event param) {
    View2.defaultOnEvent(this, param);
  }

  @Override
  public final void update() {
    // pendingState -1 means nothing is queued; copying it into state and clearing it makes the
    // entry action run only once.
    if (this.pendingState != -1) {
      this.state = this.pendingState;
      this.pendingState = -1;
      int callback = this.state;
      switch (callback) {
        case 1:
          // Ask the server for the village statement.
          VillageLoader loader = new VillageLoader();
          loader.village = this;
          ServerRequests net = this.game.mapNodes.serverRequests;
          GameState2 gs = GameState2.getInstance();
          TextString host = new TextString("village");
          TextString path = new TextString("statement");
          DataNode params = new DataNode();
          TextString key = new TextString();
          key.setValue("id");
          // The request carries id 1 and the sub channel name as bp, with reply code 1047, which
          // VillageLoader switches on.
          params.put(key, 1);
          key.setValue("bp");
          TextString bpName = GameSession.getSubChannelName();
          params.put(key, bpName);
          GameState config = GameState.getInstance();
          gs.mapNodes.sendRequest(config.serverHost, host, path, null, 1047, params, false, true, true, loader);
          break;
      }
    }

    switch (this.state) {
      case 0:
        switch (villageSprite.getClicked()) {
          case 1:
            game.sound.playEffect(0);
            this.showStatementDialog();
            break;
          case 2:
            game.sound.playEffect(0);
            // With no cached statement the fetch is queued for the next update; otherwise the
            // cached text is used without a request.
            if (this.game.taskTable.statement == null) {
              this.pendingState = 1;
            } else {
              this.loadStatement();
            }
            break;
        }
        break;
    }
  }

  @Override
  public final boolean isFinished() {
    return View2.checkFinished(this);
  }

  public final void loadStatement() {
    TextString statement = this.game.taskTable.statement;
    Sprite camera = this.camera;
    DebugAction.doNothing();
    // Ends in showStatementDialog, the same step a failed reply takes.
    this.showStatementDialog();
  }

  public final void showStatementDialog() {
    Transition trans = new Transition();
    Transition.init(trans, this, true, 6, 255, 0);
    parent.navigate(this, trans);
  }
}
