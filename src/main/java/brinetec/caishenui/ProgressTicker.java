package brinetec.caishenui;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.view.Event;

// 转盘上单个数字位的滚动动画
public final class ProgressTicker extends Event {

    public DigitSlot digit=(DigitSlot)ProgressTicker.nullElement;
    public int phase;//1 等待开始，2 滚动中，3 结束
    public int duration;//开始滚动前的等待帧数
    public int delay;//滚动后至少经过多少帧才允许停下
    public int elapsed;//当前阶段已经过的帧数
    public int step;//每帧的步进值
    public GameState2 owner=(GameState2)ProgressTicker.nullElement;

    @Override
    public final void update(){
	if(finished)return;
	elapsed++;
	switch(phase){
	case 1:
	    // Phase 1 waits `duration` frames and then resets `elapsed`, so `delay` is counted from
	    // the start of scrolling.
	    if(elapsed>=duration){
		phase=2;
		elapsed=0;
	    }
	    break;
	case 2:
	    //now update the display value
	    digit.value+=step;
	    //scroll the num if overflow
	    if(digit.value>=100000)digit.value-=100000;
	    //should we stop?
	    if(digit.digit>=0&&elapsed>=delay){
		//to stop we only need check the high digit and the low 4 digits
		int hi1=digit.getHighDigit();
		int low3=digit.getLowDigit();
		// Each step stays below 10000, so the first frame inside the target digit always has a low
		// part below `step` and the stop cannot be skipped. The value is then snapped, e.g. target
		// 7 becomes 70000.
		if(hi1==digit.digit&&low3<=step){
		    //stop exactly at the target digit
		    phase=3;
		    elapsed=0;
		    digit.value=digit.digit*10000;
		}
	    }
	    break;
	case 3: 
	    finished=true;
	    break;
	default:
	    break;
	}
    }

    @Override
    public final void draw(Canvas2 canvas){
    }
}
