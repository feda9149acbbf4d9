/*
 * Receives the mentorship reply for BattleScene. For response code 10011 it parses the data into
 * the scene's queue and sets nextState to 1; other codes are ignored.
 */
package brinetec.mentorship;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;

public final class MentorHandler extends Action
{
  /**
   * Must be set before the reply arrives.
   */
  public BattleScene scene;
  
  public MentorHandler()
  {
    this.scene = ((BattleScene)nullElement);
  }

  @Override
  public final void onStep(int bytesSent)
  {
  }
  
  @Override
  public final void onResponse(Response response)
  {
    switch (response.code) {
    case 10011: 
      ScreenModelC r = (ScreenModelC)response;
      
      this.scene.queue.parseMentorData(r.controller, true);
      
      this.scene.nextState = 1;
      
      break;
    }
  }
}
