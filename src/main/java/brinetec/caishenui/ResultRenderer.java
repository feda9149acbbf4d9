/*
 * Draws one DigitSlot as a rolling number. draw splits the slot's value into the shown digit and
 * its progress toward the next digit, then offsets the shown digit by that progress. While the
 * progress is nonzero, it also draws the next digit originY above. bindLayout selects page 2 and
 * takes the layout's left and top as the origin, and createCopy repeats this on a copied layout.
 */
package brinetec.caishenui;

import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;

// 转盘上单个数字位的渲染器
public final class ResultRenderer extends Tile{

    public Container sprite;
    public Layout layout;
    public DigitSlot digit;

    @Override
    public final Rect getBounds(int id){
	return null;
    }

    @Override
    public final View2 findView(TextString name,boolean deep){
	return Scene.find(this,name,deep);
    }

    @Override
    public final void update(){
	if(sprite!=null){
	    sprite.update();
	}
	Scene.update(this);
    }

    @Override
    public final void setData(Element element){
	digit=(DigitSlot)element;
    }

    @Override
    public final void draw(Canvas2 canvas){
	int pixelX=View2.getX(this);
	int pixelY=View2.getY(this);
	layout.x=(short)pixelX;
	layout.y=(short)pixelY;
	layout.left=(short)originX;
	layout.top=(short)originY;
	layout.size=Canvas2.makeClip(width,height);

	layout.draw(canvas);

	int highDigi=digit.getHighDigit();
	int lowDigit=digit.getLowDigit();
	// The y position comes from MathUtil.lerp over the progress. For example, value 23500 draws 2
	// with a progress of 3500 and 3 above it, while value 90000 draws 9 alone.
	int currentY=pixelY+MathUtil.lerp(lowDigit,0,0,10000,originY);
	Canvas2.setPaintSize(24);
	canvas.drawNumber(TextString.ofInt(highDigi),-1,0,pixelX,currentY,originX,originY,0,3);
	if(lowDigit!=0){
	    // 下一个数字从上方滚入
	    int label2Y=currentY-originY;
	    int nextDigit=highDigi+1;
	    // 9 rolls over to 0, matching the wrap at 100000 in ProgressTicker.
	    if(nextDigit>=10)nextDigit=0;
	    canvas.drawNumber(TextString.ofInt(nextDigit),-1,0,pixelX,label2Y,originX,originY,0,3);
	}
    }

    @Override
    public final void drawExtra(Canvas2 canvas,int i2,int i3){
    }

    public final void bindLayout(Layout lay){
	this.layout=lay;
	layout.page=2;
	layout.apply();
	originX=layout.left;
	originY=layout.top;
    }

    @Override
    public final void addEvent(Event ev){
	View2.addEvent(this,ev);
    }

    @Override
    public final void addView(View2 view,Event event){
	Scene.addView(this,view,event);
    }

    @Override
    public final void tick(){
    }

    @Override
    public final void removeView(View2 view,Event event){
	Scene.removeView(this,view,event);
    }

    @Override
    public final boolean isBusy(){
	return View2.isBusy(this);
    }

    @Override
    public final boolean isSelectable(){
	return false;
    }

    @Override
    public final Element getData(){
	return digit;
    }

    @Override
    public final Tile createCopy(){
	Layout copyLayout=layout.copy();
	ResultRenderer copy=new ResultRenderer();
	copy.bindLayout(copyLayout);
	return copy;
    }

    @Override
    public final void onHide(){
    }

    @Override
    public final void onShow(){
    }
}
