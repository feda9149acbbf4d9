package brinetec.catchcat;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.widget.Header;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.ui.dialog.CardPopup;

/**
 * Listener whose onEvent does one of four things, chosen by action; setup fills only catchScene
 * and action, so puzzleScreen and catchScene2 are assigned directly.
 */
public final class CatchCatTask extends Listener {
  public int action;
  public CatchCatScene catchScene = (CatchCatScene) nullElement;
  public RotatePuzzleScreen puzzleScreen  = (RotatePuzzleScreen) nullElement;
  public CatchCatScene2 catchScene2 = (CatchCatScene2) nullElement;

//==========================================================================

  public CatchCatTask() {
  }

//==========================================================================

  public final void setup(CatchCatScene s, int act) {
    this.catchScene = s;
    this.action = act;
  }

  @Override
  public final void onEvent(Element e) {
    // action 0 resumes the scene, 1 shows the score and ends the round, 2 buys more tries, 3
    // closes catchScene2; any other value does nothing.
    switch (action) {

      case 0 :
        {
          catchScene.resume();
          break;
        }

      case 1 :
        {
          // 显示得分并提交结算
          RotatePuzzleScreen d = puzzleScreen;
          TextString ts = TextString.ofInt(d.game.petFragmentState.score);
          Header h = (Header) d.actor.getChild(5);
          h.setText(ts, '0');
          // 请求
          int winCount = d.blocked;
          GameState2 state = GameState2.getInstance();
          TextString module = new TextString("villagecp");
          TextString game = new TextString("mg_catchcat");
          TextString method = new TextString("end");
          DataNode params = new DataNode();
          // The server receives blocked as "win", not the score shown in the header.
          params.put(new TextString("win"), winCount);
          GameState2 session = GameState2.getInstance();
          state.mapNodes.sendRequest(session.sessionId, module, game, method, 10503, params, true, true, true, null);
          // 退出
          Transition tr2 = new Transition();
          // The leave transition starts right after the end request is queued and does not wait
          // for the reply.
          Transition.start(tr2, d, true, 1, 255, 0);
          d.parent.push(d, tr2);
          break;
        }

      case 2 :
        {
          // 购买次数
          GameState2 state = GameState2.getInstance();
          int k = state.catchState.gridRow;
          // Wallet slot 0 must cover gridRow (TimesFBPrice); when it falls short, only the error
          // sound and popup run and no request is sent.
          if (state.playerData.attributes.getAmount(0) < k) {
            state.sound.playEffect(13);
            TextString dtext = TextTable.getTextByIndex(922050);
            new CardPopup().show(dtext, 6, 1,
                null);
          }
          else {
            state.sound.playEffect(0);
            TextString module = new TextString("villagecp");
            TextString game = new TextString("mg_catchcat");
            TextString method = new TextString("buyTimes");
            DataNode params = new DataNode();
            GameState2 session = GameState2.getInstance();
            state.mapNodes.sendRequest(session.sessionId, module, game, method, 10504, params, true, true, true, null);
          }
          break;
        }

      case 3 :
        {
          // 退出
          catchScene2.close();
          break;
        }
    }
  }

//==========================================================================

}
