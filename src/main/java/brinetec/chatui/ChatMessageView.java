/*
 * Renders one chat message as a row of a scrolling list and opens a profile popup when the row's
 * command 29 is clicked. init loads skin 137 and its layout. setData stores the message and calls
 * onShow, which picks a layout page, fills the avatar and header text, and measures the text with
 * an Arranger to move the layout. Page 8 is used for channel 3, page 10 for the player's own
 * messages and page 9 for the rest. draw reruns onShow whenever the bound message's chatRecordId
 * differs from the one recorded, so a reused row picks up a new message.
 */
package brinetec.chatui;

import brinetec.base.Element;
import brinetec.chat.ChatMessage;
import brinetec.player.PlayerData;
import brinetec.text.Arranger;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ChatMessageView extends Tile {
	
	public Container skin;
    public Layout layout;
    
    public ChatMessage message;
    /**
     * chatRecordId of the message last laid out by onShow; draw compares against it to decide
     * whether to lay out again.
     */
    public int recordId;
    /**
     * Row width given to init and handed on by createCopy; onShow uses it to place the Arranger's
     * start.
     */
    public int width;

    private void bind(Layout layout1, int width1) {
    	this.width = width1;
    	this.layout = layout1;
    }
    
    @Override
	public void onHide() {
    }
	
	@Override
	public void onShow() {
		
		// Recorded first so the next draw does not call onShow again for the same message.
		recordId = message.chatRecordId;
		Arranger arran;
		CardSprite sprite;
		Rect pos2;
		Rect wrap;
		TextString header = new TextString();
		Banner banner;
		
		arran = new Arranger();
		
		switch (message.channel) {

		// Channel 3 rows have no avatar banner: the text goes in child 8 and wraps against rect
		// 17.
		case 3:
			layout.page = 8;
			layout.refresh();
			sprite = (CardSprite) layout.getChild(8);
			pos2 = layout.getRect(8);
			wrap = layout.getRect(17);
			header = message.buildHeader();
			break;
			
		default:
			
			// own messages use template 10, others template 9
			if (message.userId == Game.playerData.uid) {
				layout.page = 10;
				layout.refresh();
				banner = (Banner) layout.getChild(15);
				sprite = (CardSprite) layout.getChild(16);
				pos2 = layout.getRect(16);
				wrap = layout.getRect(13);
			}
			else {
				layout.page = 9;
				layout.refresh();
				banner = (Banner) layout.getChild(11);
				sprite = (CardSprite) layout.getChild(14);
				pos2 = layout.getRect(14);
				wrap = layout.getRect(12);
			}
			
			// The message avatar and the panelTable default avatar are both passed to loadAvatar,
			// and the result is run through process before it becomes the banner image.
			banner.image = Game.formationData.loadAvatar(message.avatar, Game.panelTable.defaultAvatar).process();
			header = message.buildHeader();
			break;
		}
		
		// lay out the text, then grow the layout to fit it
		arran.moveTo(width - (layout.x - pos2.width), posY);
		arran.addSprite(sprite.font, 0, 0, sprite.color, sprite.shadowColor, sprite.lineSpacing, sprite.align, sprite.style);
		arran.addText(header);
		arran.newLine();
		arran.finish();
		
		// The horizontal shift is how far the text cursor ended past the sprite rect. For example,
		// cursorX 220 with a rect width of 200 moves layout.x right by 20; a shorter text gives a
		// negative shift.
		int padding = arran.cursorX - pos2.width;
		
		layout.x += padding;
		
		// Only text taller than the wrap rect pushes the layout down. For example, cursorY 60
		// against a wrap height of 40 adds 20 to layout.y.
		if (arran.cursorY > wrap.height)
			{
			layout.y += arran.cursorY - wrap.height;
			}
		
		sprite.text = header;
		
		posY = MathUtil.mix(wrap.height, layout.y);
		
	}
	
	@Override
	public void release() {
		if (skin != null) {
			skin.release();
		}
		Scene.releaseChildren(this);
	}
	
	/**
	 * Must run before setData or draw, since onShow and draw dereference the layout it creates.
	 */
	public void init(int width) {

		skin = Game.createContainer();
		skin.loadSkin(137, -1);
        Layout layout1 = skin.loadLayout(137);
        bind(layout1, width);
	}
	
	@Override
	public void setData(Element object){
		message = (ChatMessage) object;
		onShow();
	}

    @Override
	public void draw(Canvas2 g)
	{
		Scene.resizeChildren(this, g);
		// Catches a message change that happened without setData, such as the list handing this
		// row a new record.
		if (message.chatRecordId != recordId)
		{
			onShow();
		}
		int x = View2.getX(this);
		int y = View2.getY(this);
		layout.x = (short)x;
		layout.y = (short)y;
		layout.size = Canvas2.packSize(viewWidth, viewHeight);
		layout.draw(g);
	}
	
	@Override
	public void drawExtra(Canvas2 g, int offsetX, int offsetY){}
    	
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
	public void update()
	{
		Scene.beginTick(this);
		// layout.update returns the command of the touched element; only command 29 is acted on,
		// and only on a click.
		int cmd = layout.update();
		if (InputState.isClicked())
		{
			switch (cmd)
			{
			case 29:
				PopupView popupView = new PopupView();
				PlayerData profile = new PlayerData();
				profile.uid = message.userId;
				profile.userName = message.userName;
				profile.avatar = message.avatar;
				// A serverId of 0 takes the player's own serverId; any other value is converted to
				// text.
				if (message.serverId == 0)
				{
					profile.serverId = Game.playerData.serverId;
				}
				else
				{
					profile.serverId = TextString.ofInt(message.serverId);
				}
				int level = message.userLevel;
				// The sender's level goes into attribute slot 9 of the profile.
				profile.attributes.set(9, level);
				Rect rect = layout.getRect(11);
				// The popup is anchored to rect 11, the avatar banner area of page 9.
				popupView.showAt(profile, rect.x, rect.y, rect.width, rect.height, 8);
				break;
			}
		}
		Scene.endTick(this);		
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
	
    @Override
	public View2 findChild(TextString nameText, boolean findRemoved)
	{
		return Scene.findChild(this, nameText, findRemoved);
	}
    
    @Override
	public Rect findAnchor(int tag)
	{
		return null;
	}

	@Override
	public boolean isSelectable()
	{
		return false;
	}
	
	@Override
	public Element getData()
	{
		return message;
	}
	
	@Override
	public Tile createCopy()
	{
		// The copy gets its own copied layout and the same width but no skin, so its release skips
		// the skin step.
		Layout copiedLayout = layout.copy();
		ChatMessageView copy = new ChatMessageView();
		copy.bind(copiedLayout, width);
		return copy;
	}
}
