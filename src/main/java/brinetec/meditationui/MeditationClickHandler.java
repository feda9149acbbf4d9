/*
 * Receives replies to requests sent by MeditationScreen and drives its state machine: a start
 * reply moves the screen to placing figures, and a change reply queues moves for the changed
 * slots; the screen's text is then refreshed.
 */
package brinetec.meditationui;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

//打坐请求的回调
public final class MeditationClickHandler extends Action
{
	public MeditationScreen screen;
	
	public MeditationClickHandler()
	{
		this.screen = (MeditationScreen) Element.nullElement;
	}
	
	@Override
	public final void onStep(int code)
	{
		
	}
	
	@Override
	public final void onResponse(Response resp)
	{
		switch (resp.code)
		{
		case 7400:
			//开始打坐请求
			this.screen.nextState = 3;
			break;
		
		case 7401:
			//改变排列回调, 准备移动动画
			this.screen.placeSprites(this.screen.game.meditationData.fileFlags, true);
			this.screen.nextState = 7;
			break;
		}
		
		//刷新页面文字
		this.screen.refreshUi();
	}
	
}
