/*
 * Horn shop scene listing chatState.hornPrices in an ElasticScrollArea of MenuPanel rows. A
 * BuyHornHandler with action 1 handles row taps. buildUi must run after construction: it loads
 * skin 137 with page 22, reads the title caption, builds the list inside rect 25, adds it as a
 * child and starts a fade-in transition. onResize lays the view out again and rebuilds the title
 * from the current hornCount. onTick closes the scene with a transition on command 10. release
 * frees the skin and children, then runs pendingTask if one is set.
 */
package brinetec.village6;

import brinetec.transition.Transition;
import brinetec.chat.ChatText;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageView extends Scene {
	
    public Container skinLoader;
    public Layout layout;
    public Label titleLabel;
    public ElasticScrollArea panel;
    public TextString caption;
    public Listener pendingTask;

    public VillageView() {
    	skinLoader = Game.createContainer();
    }

    @Override
	public void release()
	{
    	skinLoader.release();
		Scene.releaseChildren(this);
		if (pendingTask != null)
		{
			pendingTask.onCallback(null);
		}
	}

    @Override
	public void onResize(Canvas2 gaphics)
	{
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.size = Canvas2.packSize(viewWidth, viewHeight);
		// The title is rebuilt on each resize, so it follows chatState.hornCount.
		TextString s = TextString.ofInt(Game.chatState.hornCount);
		titleLabel.text = caption.replaceAll(Game.placeholder0, s);
		layout.draw(gaphics);
		Scene.resizeChildren(this, gaphics);
	}
    
	@Override
	public void onTick()
	{
		Scene.beginTick(this);
		switch (layout.update())
		{
		case 10:
			Game.sound.playEffect(0);
			Transition t = new Transition();
			Transition.configure(t, this, true, 6, 255, 0);
			parent.switchScene(this, t);
			break;
		}
		Scene.endTick(this);
	}
	
	public void buildUi() {

        Transition transition;
        // Cleared so release has no task to run unless one is assigned later.
        pendingTask = null;
        skinLoader.loadSkin(137, -1);
        layout = skinLoader.loadLayout(137);
        layout.page = 22;
        // The page fills the scene, from 0,0 out to posX by posY.
        layout.setBounds(0, 0, posX, posY);
        Label label = (Label)layout.getChild(26);
        titleLabel = label;
        caption = ChatText.getText(994276);
       
        Rect rect = layout.getRect(25);
        ObjectList list = Game.chatState.hornPrices;
        BuyHornHandler listener = new BuyHornHandler();
        listener.setTarget(this, 1);
        MenuPanel menuPanel = new MenuPanel();
        // The row template gets its own container; createCopy makes each list row share a copy of
        // this layout.
        menuPanel.skin = menuPanel.Game.createContainer();
        menuPanel.skin.loadSkin(137, -1);
        Layout itemLayout = menuPanel.skin.loadLayout(137);
        menuPanel.setLayout(itemLayout);
        ElasticScrollArea scrollArea = new ElasticScrollArea();
        // The list uses hornPrices, this MenuPanel as the row template and the buy listener for
        // taps.
        ElasticScrollArea.init(scrollArea, false, list, menuPanel, listener);
        scrollArea.scrollPosition = 0;
        scrollArea.spacing = 1;
        panel = scrollArea;
        View2.place(scrollArea, rect.x, rect.y, rect.width, rect.height);
        Scene.addChild(this, scrollArea, null);
        transition = new Transition();
        Transition.configure(transition, this, false, 6, 0, 255);
        // Fades the scene in across the same posX by posY area the layout was given.
        View2.startTransition(this, transition, 0, 0, posX, posY);
    }

    @Override
	public Rect findAnchor(int tag)
	{
		return null;
	}

	@Override
	public View2 findChild(TextString name, boolean flag)
	{		
		return Scene.findChild(this, name, flag);
	}

	@Override
	public void onEvent(Event event)
	{
		View2.queueEvent(this, event);
	}
	
	@Override
	public void addChild(View2 child, Event event)
	{
		Scene.addChild(this, child, event);
	}
	
	@Override
	public void removeChild(View2 child, Event event)
	{
		Scene.removeChild(this, child, event);
	}
	
	@Override
	public boolean isHidden()
	{
		return View2.isHidden(this);
	}
}
