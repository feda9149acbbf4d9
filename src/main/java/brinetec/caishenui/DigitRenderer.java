/*
 * Draws one history record as a list tile. key caches the text the tile was last laid out with.
 * draw compares it to the record's current buildUrl text and calls onShow when the text has
 * changed. onShow arranges the text with an Arranger and resets originY and layout.top from the
 * measured height. bindLayout must run before drawing so that the layout and origin exist, and
 * createCopy builds a fresh tile on a copied layout with no record set.
 */
package brinetec.caishenui;

import brinetec.base.Element;
import brinetec.reward6.RewardRecord;
import brinetec.text.Arranger;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;

// 招财历史记录的列表项渲染器，
// 在 draw 时根据当前记录文本判断是否需要重新排版（文字变化），
// 然后把布局渲染到屏幕上。
public final class DigitRenderer extends Tile{

    public TextString key;//上次排版使用的文本，用于比较数据是否变化
    public Layout layout;
    public RewardRecord mapData;
    public Container sprite;

    @Override
    public final Element getData(){
	return mapData;
    }

    @Override
    public final boolean isBusy(){
	return View2.isBusy(this);
    }

    @Override
    public final void removeView(View2 view,Event event){
	Scene.removeView(this,view,event);
    }

    @Override
    public final View2 findView(TextString name,boolean deep){
	return Scene.find(this,name,deep);
    }

    @Override
    public final Rect getBounds(int id){
	return null;
    }

    @Override
    public final void addView(View2 view,Event event){
	Scene.addView(this,view,event);
    }

    @Override
    public final void addEvent(Event ev){
	View2.addEvent(this,ev);
    }

    @Override
    public final Tile createCopy(){
	Layout copyLayout=layout.copy();
	DigitRenderer copy=new DigitRenderer();
	copy.bindLayout(copyLayout);
	return copy;
    }

    @Override
    public final void setData(Element element){
	mapData=(RewardRecord)element;
    }

    @Override
    public final boolean isSelectable(){
	return false;
    }

    // 渲染：先更新布局坐标，如果文字变化则触发 onShow() 重新排版，然后渲染
    @Override
    public final void draw(Canvas2 graphics){
	int pixelX=View2.getX(this);
	int pixelY=View2.getY(this);
	layout.x=(short)pixelX;
	layout.y=(short)pixelY;
	layout.left=(short)originX;
	layout.top=(short)originY;
	layout.size=Canvas2.makeClip(width,height);
	//re-layout when the record text has changed
	TextString url=mapData.buildUrl();
	// Because the comparison runs on every frame, a record newly bound through setData gets laid
	// out again on its next draw.
	if(!key.equalsText(url)){
	    onShow();
	}
	layout.draw(graphics);
    }

    @Override
    public final void drawExtra(Canvas2 canvas,int i2,int i3){
    }

    @Override
    public final void onHide(){
    }

    // 按记录文本重新排版，并按文本高度调整列表项高度
    @Override
    public final void onShow(){
        this.key=mapData.buildUrl();
        Rect s=this.layout.getRect(6);
        CardSprite t=(CardSprite)this.layout.getElement(6);
        Arranger arranger=new Arranger();
        arranger.setOrigin(this.originX,this.originY);
        arranger.setItemArea(t.font,0,0,t.color,t.outlineColor,t.shadowColor,t.lineSpacing,t.align);
        arranger.setText(this.key);
        arranger.layout();
        // originY becomes the arranged text height plus the space the layout keeps outside rect 6,
        // so longer text makes a taller tile. For example, top 40, rect height 20 and text height
        // 50 give 70.
        this.originY=arranger.totalHeight+(this.layout.top-s.height);
        this.layout.top=(short)this.originY;
        t.text=this.key;        
    }

    @Override
    public final void tick(){
    }

    @Override
    public final void update(){
	if(sprite!=null){
	    sprite.update();
	}
	//update my sub views
	Scene.update(this);
    }

    public final void bindLayout(Layout lay){
	this.layout=lay;
	// Page 4 is selected before apply, and the applied left and top become the tile's origin.
	layout.page=4;
	layout.apply();
	originX=layout.left;
	originY=layout.top;
    }
}
