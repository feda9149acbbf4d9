/*
 * Writes the reward from a 7901 reply into the scene's DigitSlots, with the least significant
 * digit in the last slot: 1234 gives 0,1,2,3,4. Digits beyond the fifth are dropped, so 123456
 * gives 2,3,4,5,6. Other response codes are ignored.
 */
package brinetec.caishenui;

import brinetec.model.ScreenModelC;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

// 收到抽奖结果后，把奖励数值逐位写入转盘的数字位
public final class RewardCallback extends Action{

    @Override
    public final void onResponse(Response response){
		switch(response.code){
		case 7901:
		    {
	    	ScreenModelC model=(ScreenModelC)response;
	    	TextString valueKey=new TextString("FBReward");
		    int result=model.controller.getInt(valueKey);
                for(int i=scene.digits.size()-1;i>=0;i--){
                    DigitSlot digit=(DigitSlot)scene.digits.get(i);
                    digit.digit=result%10;
                    result=result/10;
                }
            } 
		    break;
		default:
		    break;
		}
    }

    @Override
    public final void onStep(int step){
    }

    public CaiShenScene scene=(CaiShenScene)RewardCallback.nullElement;
}
