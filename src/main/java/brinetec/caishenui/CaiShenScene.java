/*
 * Runs the fortune page as a frame-driven state machine with five states: 1 idle and reading keys,
 * 2 digits spinning, 3 a short pause, 4 paying the reward into gold, and 5 showing the total
 * before returning to 1. The draw key charges the price, starts one ProgressTicker per DigitSlot
 * and asks the server for the reward. RewardCallback then writes the reward digits into those same
 * slots, which is what lets the tickers stop. tick applies nextState at the start of the following
 * frame and runs that state's entry block once before the per-state block. draw fills in the
 * remaining-count text on every frame.
 */
package brinetec.caishenui;

import brinetec.reward6.ResourceStrings;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;

// 招财页面：点击按钮后数字转盘滚动，停下后把奖励逐步计入金币
public final class CaiShenScene extends Scene{

    public TextString startTag;
    public TextString endTag;
    /**
     * Holds the five DigitSlot objects built in setUp, most significant first. State 3 reads them
     * as a decimal number, and state 4 rewrites them as the remainder drops.
     */
    public ObjectList digits;
    public Layout layout;
    public Layer effect;
    public Listener listener;
    public CardSprite sceneNode;
    public Container renderer;
    /**
     * Set from the stopped digits when state 3 is entered, and read by the state 5 popup.
     */
    public int reward;
    public Label view;
    public int countdown;//转盘停下后到开始发放奖励前的等待帧数

    public CaiShenScene(){
        digits=null;
        Game.eventQueue.clear();
        renderer=Game.createContainer();
        // A nextState of 1 makes the first tick run the state 1 entry block, which writes view and
        // effect, so setUp must run before the first tick.
        nextState=1;
    }

    @Override
    public final Rect getBounds(int id){
	return null;
    }

    @Override
    public final void tick(){
	Scene.tick(this);
	// A state set during a frame takes effect here on the next tick. Resetting nextState to -1
	// makes each entry block run once per change.
	if(nextState>=0){
	    state=nextState;
	    nextState=-1;
	    switch(state){
	    case 1:{
		// 打开页面时请求招财历史记录
		GameState2 gameState=GameState2.getInstance();
		TextString module=new TextString("villagecp");
		TextString action=new TextString("caishen");
		TextString method=new TextString("getHistory");
		DataNode params=new DataNode();
		GameState2 session=GameState2.getInstance();
		gameState.mapNodes.request(session.serverHost,module,action,method,7900,params,false,true,false,null);
		// With all draws used the price label is blanked. Otherwise the price cycles through four
		// entries, e.g. usedDraws 5 picks prices[1].
		if(Game.caiShenState.usedDraws>=Game.caiShenState.maxDraws){
		    view.text=new TextString();
		}else{
		    int index=Game.caiShenState.usedDraws%4;
		    TextString price=TextString.ofInt(Game.caiShenState.prices.get(index));
		    view.text=startTag.replaceAll(Game.placeholder0,price);
		}
		effect.visible=true;
		view.visible=true;
	    }
	    	break;
	    case 2:
		this.effect.visible=false;
		this.view.visible=false;
		break;
	    case 3:{
		this.countdown=30;
		// Digits are read most significant first, e.g. slots 0,1,2,3,4 give 1234.
		int val=0,size=digits.size();
		for(int i=0;i<size;i++){
		    DigitSlot digit=(DigitSlot)digits.get(i);
		    val=val*10+digit.digit;
		}
		this.reward=val;
		effect.visible=false;
		view.visible=false;
	    }
		break;
	    case 4:
	    	this.effect.visible=false;
	    	this.view.visible=false;
	    	break;
	    case 5:{
                TextString string=ResourceStrings.lookupString(1023296);
                TextString value=TextString.ofInt(this.reward);
                TextString message=string.replaceAll(Game.placeholder0,value);
                new CardPopup().playMove(message,1,null);
                effect.visible=false;
                view.visible=false;
            }
                break;
	    default:
	    	break;
	    }
	}
	switch(state){
	case 1:
	    switch(layout.getKey()){
	    case 44:
		{
		    Game.sound.playEffect(0);
		    // Starts a transition from 255 to 0, the reverse of the one setUp starts, and hands it
		    // to parent.show.
		    Transition trans=new Transition();
		    Transition.start(trans,this,true,6,255,0);
		    parent.show(this,trans);
		} 
		break;
	    case 58:{
		// 检查今日次数、总次数和金币是否足够
		int day=Game.calendarEnd.currentTime();
		// day is subtracted from energy plus extraCount to give the remaining count that draw also
		// shows. A result of zero or below blocks the draw.
		if(Game.playerData.energy+Game.caiShenState.extraCount-day<=0){
		    TextString content=ResourceStrings.lookupString(1023295);
		    new CardPopup().showVariant(content,6,1,null);
		    break;
		}
		if(Game.caiShenState.usedDraws>=Game.caiShenState.maxDraws){
		    TextString content=ResourceStrings.lookupString(1023299);
		    new CardPopup().showVariant(content,6,1,null);
		    break;
		}
		int index=Game.caiShenState.usedDraws%4;
		int price=Game.caiShenState.prices.get(index);
		if(Game.getGold()<price){
		    Game.sound.playEffect(13);
		    TextString content=TextTable.getTextByIndex(922050);
		    new CardPopup().showVariant(content,6,1,null);
		    break;
		}
		Game.sound.playEffect(0);
		// Once all checks pass, the draw count and gold are charged before the server answers, and
		// the wheel enters state 2 on the next tick.
		nextState=2;
		Game.caiShenState.usedDraws++;
		Game.addGold(0-price);

		// 每个数字位依次开始滚动
		int length=digits.size();
		for(int i=0;i<length;i++){
		    DigitSlot digit=(DigitSlot)digits.get(i);
		    // -1 keeps each ticker spinning past its delay until RewardCallback writes the real
		    // digit, because ProgressTicker stops only on a digit of 0 or more.
		    digit.digit=-1;
		    ProgressTicker ticker=new ProgressTicker();
		    int duration=MathUtil.lerp(i,0,length,length,0);
		    int endTime=MathUtil.lerp(i,0,90,length,45);
		    int step=Game.rng.randomRange(2000,3800);
		    ticker.owner=null;
		    ticker.digit=digit;
		    ticker.duration=duration;
		    // delay counts from when the ticker starts scrolling, so after the wait of duration
		    // frames the earliest stop comes endTime frames after launch. A step of 2000 to 3800
		    // per frame moves roughly 0.2 to 0.38 of a digit.
		    ticker.delay=endTime-duration;
		    ticker.step=step;
		    ticker.phase=1;
		    View2.addEvent(this,ticker);
		}
		RewardCallback callback=new RewardCallback();
		callback.scene=this;
		GameState2 gameState=GameState2.getInstance();
		TextString module=new TextString("villagecp");
		TextString action=new TextString("caishen");
		TextString method=new TextString("getReward");
		DataNode params=new DataNode();
		TextString key=new TextString("opdate");
		// The request sends the same day value used in the remaining-count check, plus the user
		// name. The callback passed with code 7901 is what fills in the target digits.
		params.putInt(key,day);
		key.setText("uname");
		params.putText(key,gameState.playerData.userName);
		GameState2 session=GameState2.getInstance();
		gameState.mapNodes.request(session.serverHost,module,action,method,7901,params,true,true,false,callback);
	    }
		break;
	    default:
		break;
	    }
	    break;
	case 2:
	    // Waits for View2.isBusy to clear before state 3 reads the digits.
	    if(!View2.isBusy(this)){
		nextState=3;
	    }
	    break;
	case 3:
	    // Holds the stopped wheel for 30 frames before the payout begins.
	    countdown--;
	    if(countdown<=0){
		nextState=4;
	    }
	    break;
	case 4:{
		// 每帧把剩余奖励的 1/19 计入金币，并刷新各数字位
		int collision=0,length=digits.size();
		for(int i=0;i<length;i++){
		    DigitSlot digit=(DigitSlot)digits.get(i);
		    collision=collision*10+digit.digit;
		}
		// Integer division pays at least 1 per frame while any value remains, and the payments add
		// up to the starting value. For example, 1234 pays 65 and leaves 1169. Below 19 the value
		// falls by 1 per frame, and a starting value of 0 goes straight to state 5.
		int targetVal=collision*18/19;
		Game.addGold(collision-targetVal);
		if(targetVal<=0){
		    nextState=5;
		}
		for(int i=length-1;i>=0;i--){
		    DigitSlot digit=(DigitSlot)digits.get(i);
		    digit.digit=targetVal%10;
		    // Setting value to digit*10000 puts each slot at rest on its new digit, so
		    // ResultRenderer draws no rolling second digit.
		    digit.value=digit.digit*10000;
		    targetVal=targetVal/10;
		}
	}
	    break;
	case 5:
	    // Returning to state 1 reruns its entry block, which refreshes the history and the price
	    // label for the next draw.
	    nextState=1;
	    break;
	default:
	    break;
	}
	Scene.finishTick(this);
    }

    @Override
    public final void draw(Canvas2 g) {
		layout.x=(short)View2.getX(this);
		layout.y=(short)View2.getY(this);
		layout.size=Canvas2.makeClip(width,height);
		int day=Game.calendarEnd.currentTime();
		// This uses the same remaining-count formula as the draw check, clamped at 0 for display.
		int remaining=Game.playerData.energy+Game.caiShenState.extraCount-day;
		TextString remainingText=TextString.formatNumber(remaining<0?0:remaining,1,3);
		TextString text=endTag.replaceAll(Game.placeholder0,remainingText);
		TextString drawsLeft=TextString.ofInt(Game.caiShenState.maxDraws-Game.caiShenState.usedDraws);
		TextString fullText=text.replaceAll(Game.placeholder1,drawsLeft);
		sceneNode.text=fullText;
	
		layout.draw(g);
		Scene.drawChildren(this,g);
	
		// setUp also places the digit scroll area at rect 8.
		Rect rect=layout.getRect(8);
		// Root child 3 is drawn at rect 8 and clipped to it.
		g.save();
		g.clipRect(rect.x,rect.y,rect.width,rect.height);
		((Group)layout.root.children.get(3)).draw(g,rect.x,rect.y,layout.alpha);
		g.restore();
    }

    @Override
    public final View2 findView(TextString name,boolean deep){
	return Scene.find(this,name,deep);
    }

    /** Releases the page when it closes; its logic runs in tick. */
    @Override
    public final void dispose(){
	// The scene's container is cleared and the scene released before the event queue is updated.
	// setUp sets listener to null, so it fires only if something assigns it afterwards.
	renderer.clear();
	Scene.release(this);
	Game.eventQueue.update();
	if(listener!=null){
	    listener.onEvent(null);
	}
    }

    @Override
    public final void addEvent(Event event){
	View2.addEvent(this,event);
    }

    @Override
    public final void addView(View2 view,Event event){
	Scene.addView(this,view,event);
    }

    @Override
    public final void removeView(View2 view,Event event){
	Scene.removeView(this,view,event);
    }

    @Override
    public final boolean isBusy(){
	return View2.isBusy(this);
    }

    public final void setUp(){
    	Transition transIn;
	listener=null;
	renderer.load(112,-1);
	layout=renderer.getLayout(112);
	// Label 4 and layer 7 are fetched while page 3 is set. page is then set back to 0 for the card
	// sprite and both rects.
	layout.page=3;
	view=(Label)layout.getElement(4);
	startTag=ResourceStrings.lookupString(1023297);
	effect=(Layer)layout.getElement(7);
	layout.page=0;
	layout.left=(short)originX;
	layout.top=(short)originY;

	sceneNode=(CardSprite)layout.getElement(3);
	endTag=ResourceStrings.lookupString(1023298);
	Rect digitSize=layout.getRect(8);

	digits=new ObjectList();
	// Five slots give a five-digit reward from 0 to 99999.
	for(int i=0;i<5;i++){
	    DigitSlot digit=new DigitSlot();
	    digits.add(digit);
	}

	// 数字转盘
	ResultRenderer renderer=new ResultRenderer();
	renderer.sprite=renderer.Game.createContainer();
	renderer.sprite.load(112,-1);
	renderer.bindLayout(renderer.sprite.getLayout(112));
	ElasticScrollArea digitArea=new ElasticScrollArea();
	ElasticScrollArea.init(digitArea,true,digits,renderer,null);
	digitArea.scrollPosition=0;
	digitArea.spacing=0;
	View2.setBounds(digitArea,digitSize.x,digitSize.y,digitSize.width,digitSize.height);
	Scene.addView(this,digitArea,null);

	// 历史记录列表
	Rect recordSize=layout.getRect(5);
	// History records use a DigitRenderer tile in a SnapScrollArea over rect 5, with a spacing of
	// 2.
	DigitRenderer renderer2=new DigitRenderer();
	renderer2.sprite=renderer2.Game.createContainer();
	renderer2.sprite.load(112,-1);
	renderer2.bindLayout(renderer2.sprite.getLayout(112));
	SnapScrollArea recordArea=new SnapScrollArea();
	SnapScrollArea.init(recordArea,false,Game.caiShenState.history,renderer2,null);
	recordArea.scrollOffset=0;
	recordArea.spacing=2;
	View2.setBounds(recordArea,recordSize.x,recordSize.y,recordSize.width,recordSize.height);
	Scene.addView(this,recordArea,null);

	transIn=new Transition();
	// Runs 0 to 255, mirroring the 255-to-0 transition started on key 44.
	Transition.start(transIn,this,false,6,0,255);
	View2.setTransition(this,transIn,0,0,originX,originY);
    }
}
