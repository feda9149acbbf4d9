/*
 * Runs the chat screen with two tabs, 0 for the world list and 1 for the guild list. It handles
 * button commands, polls for new messages and validates typed text before sending it. onTick is a
 * small state machine. State 0 handles layout commands, places the current list and polls every 10
 * time units while input is active. State 1 waits for the TextInput result in Game.taskId, then
 * checks the send rate, duplicates and length before sending. openInput swaps which SnapScrollArea
 * is attached, creating each one on first use from a chatState message list. Every tick ends by
 * updating button visibility and keeping the list at its end when rows arrive.
 */
package brinetec.chatui;

import brinetec.transition.Transition;
import brinetec.base.Element;
import brinetec.chat.ChatHistory;
import brinetec.chat.ChatMessage;
import brinetec.chat.ChatText;
import brinetec.chat2.ChatSender;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.TextLookupTwo;
import brinetec.input.TextInput;
import brinetec.chatmenu.MainMenuScene;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village6.VillageView;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ChatScene extends Scene {
	
	public Container skinLoader;
    public Layout layout;

    public Button voiceButton;
    public Button emojiButton;
    public Button sendButton;
    public Button cancelButton;
    public Button menuButton;
    
    public Label hornLabel;
    /**
     * Text being typed; TextInput writes into it, and it is reset only after a successful send.
     */
    public TextString pendingText;
    /**
     * Last text sent; an identical entry is refused with a notice.
     */
    public TextString lastText;
    
    public Listener openTask;
    public Listener logoutTask;
    public Listener pollTask;
    
    /**
     * Time after which state 0 polls again; every poll or send moves it 10 units ahead.
     */
    public int nextPollTime;
    
    public SnapScrollArea tabArea;
    public SnapScrollArea worldList;
    public SnapScrollArea guildList;
         
    public Rect bounds;
    public Rect origin;
    
    /**
     * Row count per tab, two entries indexed by tab, recorded when that tab's list was last
     * snapped to its end.
     */
    public IntList savedCounts;
    public SnapScrollArea currentList;
    public ObjectList tempList;
    
    public int minWidth;

    public ChatScene() {
    	
    	currentList = (SnapScrollArea)Element.nullElement;
    	tempList = null;
    	savedCounts = new IntList();
    	savedCounts.setSize(2);
    	skinLoader = Game.createContainer();
    	pendingText = new TextString();
    	lastText = new TextString();
    	// nextState 0 makes the first tick enter state 0; currentState -1 matches no case until
    	// then.
    	nextState = 0;
		currentState = -1;
		tempList = new ObjectList();
    }

	@Override
	public void release()
	{
		if (worldList != null)
		{
			worldList.release();
		}
		if (guildList != null)
		{
			guildList.release();
		}
		skinLoader.release();
		if (pollTask != null)
		{
			// Releasing the scene also runs pollTask with null data.
			pollTask.onCallback(null);
		}
		Scene.releaseChildren(this);
	}

    @Override
	public void onEvent(Event event)
	{
		View2.queueEvent(this, event);
	}
    
    @Override
	public void draw(Canvas2 g)
	{
		int packed = Canvas2.packSize(viewWidth, viewHeight);
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.size = packed;
		layout.draw(g);
		Scene.resizeChildren(this, g);
	}
   
	@Override
	public void addChild(View2 child, Event event)
	{
		Scene.addChild(this, child, event);
	}
   
	@Override
	public void onTick()
	{
		Scene.beginTick(this);
		
		boolean list2IsMinStop;
		
		// A pending state is applied once at the start of a tick and then cleared. A state set
		// during this tick therefore takes effect on the next tick.
		if (nextState >= 0)
		{
			currentState = nextState;
			nextState = -1;
		}
		
		switch (currentState) {
		case 0:
			
			int command = layout.update();		
			
			if (InputState.isClicked() && !View2.isHidden(this)) {
				
				switch (command) {
				// Close: trims the stored messages, runs logoutTask if set, clears hasMore and
				// switches away with a transition.
				case 3:
					Game.sound.playEffect(0);
					Game.chatState.trimMessages();
					if (logoutTask != null) {
						logoutTask.onCallback(null);
					}
					Game.chatState.hasMore = false;
					Transition t = new Transition();
					Transition.configure(t, this, true, 6, 255, 0);
					parent.switchScene(this, t);
					break;
				case 5:
					// Opens text input into pendingText; state 1 then waits for its result.
					TextInput.open(0, false, pendingText);
					nextState = 1;
					break;
				case 18:
					// The menu opens only on the world tab.
					if (tabArea.selectedIndex == 0) {
						Game.sound.playEffect(0);
						MainMenuScene s = new MainMenuScene();
						int x1 = bounds.x;
						int y1 = bounds.y;
						s.parentScene = this;
						s.sceneView.loadSkin(137, -1);
						s.pageView = s.sceneView.loadLayout(137);
						s.pageView.page = 11;
						s.pageView.refresh();
						Button optionButton = (Button)s.pageView.getChild(19);
						// With no guild summary entries the option button is hidden and the page
						// is raised by 35 to close the gap.
						if (s.Game.guilds.summary.count > 0) {
							optionButton.visible = true;
						}
						else {
							s.pageView.y -= 35;
							optionButton.visible = false;
						}
						// the menu opens just above the anchor rectangle
						Transition transition = new Transition();
						Transition.configure(transition, s, false, 6, 0, 255);
						View2.startTransition(s, transition, x1, y1 - s.pageView.y - 10, s.pageView.x,
								s.pageView.y);
					}
					break;
				case 22:
				{
					VillageView v = new VillageView();
					v.buildUi();
					break;
				}
				case 21:
					// Horn button, world tab only: with horns left it opens text input, and
					// otherwise it opens the horn shop.
					if (currentList == worldList) {
						int hornCount = Game.chatState.hornCount;
						if (hornCount > 0) {
							TextInput.open(0, false, pendingText);
							nextState = 1;
						} else {
							VillageView v = new VillageView();
							v.buildUi();
						}
					}
					break;
				}
			}

			Rect tabRect = layout.getRect(20);
			// When the tab rect is narrower than minWidth, the tab area's posX is set to the rect
			// width.
			if (tabRect.width < minWidth) {
				tabArea.posX = tabRect.width;
			}
			
			if (currentList != null) {
				Rect listRect = layout.getRect(6);
				View2.place(currentList, origin.x, origin.y, listRect.width, listRect.height);
			}
			
			if (InputState.isActive()) {
				int now = Game.calendarEnd.now();
				// Polling waits for the time to pass nextPollTime. For example, a poll at 100 sets
				// it to 110, and polls resume once now exceeds 110.
				if (nextPollTime < now) {
					ChatSender.pollMessages();
					now += 10;
					nextPollTime = now;
				}
			}
			
			break;
		case 1:
			// waits for the result of the text input
			switch (Game.taskId)
			{
			// Task 8 carries the entered text in Game.parentScreen. Task 9 returns to state 0
			// without sending, and any other value keeps waiting.
			case 8:
				Game.taskId = -1;
				pendingText = (TextString)Game.parentScreen;
				pendingText = pendingText.trim();
				int len = pendingText.length();
				if (len > 0)
				{
					int canSend = 1;
					int msgSize = Game.chatState.myMessages.size();
					// Rate check: with more than 9 own messages, the entry picked from msgSize -
					// 10 must be at least 10 time units old, or the send is refused with a notice.
					if (msgSize > 9)
					{
						int preIndex = msgSize - 10;
						int index = MathUtil.mix(0, preIndex);
						ChatMessage mes = (ChatMessage)Game.chatState.myMessages.get(index);
						if (Game.calendarEnd.now() - mes.timeStamp < 10)
						{
							canSend = 0;
							new CardPopup().showVariant(ChatText.getText(994274), 6, 1, null);
						}
					}
					// Checks run in order: duplicate, then length over 128, then the rate result.
					// Only when all three pass is anything sent.
					if (pendingText.equalsText(lastText))
					{
						new CardPopup().showVariant(ChatText.getText(994278), 6, 1, null);
					}
					else if (len > 128)
					{
						new CardPopup().showVariant(TextLookupTwo.lookupTextAlt(1456242), 6, 1, null);
					}
					else if (canSend != 0)
					{
						// On tab 0, a pageSize of 0 sends "sendCsMsg" directly and any other
						// pageSize is passed to sendChannelMessage as the channel. Tab 1 always
						// sends on channel 2.
						switch (tabArea.selectedIndex)
						{
						case 0:
							if (Game.chatState.pageSize == 0)
							{
								TextString text = pendingText; 
								GameState2 vmCtx=GameState2.getInstance();
								TextString moduleName = new TextString("villagecp");
								TextString cmdName = new TextString("chat");
								TextString serviceName = new TextString("sendCsMsg");
									
								DataNode node = new DataNode();
								node.put(new TextString("lastId"), vmCtx.chatState.lastId);
								TextString key = new TextString("lastCsId");
								node.put(key, vmCtx.chatState.lastCsId);
								key.setValue("msg");
								node.put(key, text);

								GameState gs = GameState.getInstance();
								
								vmCtx.mapNodes.sendRequest(gs.serverHost, moduleName, cmdName, serviceName, 8801, node, true, true, true, null);
							}
							else
							{
								ChatSender.sendChannelMessage(Game.chatState.pageSize, pendingText);
							}
							break;
						case 1:
							ChatSender.sendChannelMessage(2, pendingText);
							break;
						}
						// A send delays the next poll by 10 units and records the text for the
						// duplicate check.
						nextPollTime = Game.calendarEnd.now() + 10;
						lastText = pendingText;
						pendingText = new TextString();
					}
				}
				// Every outcome of task 8, sent or refused, returns to state 0.
				nextState = 0;
				break;			
			case 9:
				Game.taskId = -1;
				nextState = 0;
				break;
			}
			break;
		}
		
		// Tab 0 shows the send button labelled by pageSize and the horn count, or "+" when there
		// are none. Tab 1 shows only the cancel and voice buttons.
		switch (tabArea.selectedIndex) {
		case 0:
			sendButton.visible = true;
			TextString s = ChatHistory.getLabel(Game.chatState.pageSize);
			sendButton.text = s;
			cancelButton.visible = false;
			if (Game.chatState.hornCount > 0) {
				hornLabel.text = TextString.ofInt(Game.chatState.hornCount);
			} else {
				hornLabel.text = new TextString("+");
			}
			if (Game.chatState.pageSize == 0) {
				voiceButton.visible = false;
				emojiButton.visible = true;
				menuButton.visible = true;	
			}
			else {
				voiceButton.visible = true;
				emojiButton.visible = false;
				menuButton.visible = false;
			}
			break;
		case 1:
			sendButton.visible = false;
			TextString s2 = ChatHistory.getLabel(2);
			cancelButton.text = s2;
			cancelButton.visible = true;
			voiceButton.visible = true;
			emojiButton.visible = false;
			menuButton.visible = false;
			break;
		}
		
		if (currentList != null) {
			// Read before endTick so the snap below sees where the user left the list this tick.
			list2IsMinStop = currentList.isAtEnd();
		} else {
			list2IsMinStop = false;
		}
		
		Scene.endTick(this);
		
		// keep the list at its end when new rows arrived
		if (list2IsMinStop) {
			// A snap happens only when the row count changed. For example, saved 5 with 6 rows now
			// snaps and stores 6. A list scrolled away from its end is not moved.
			int saved = savedCounts.get(tabArea.selectedIndex);
			int newCount = currentList.dataSource.size();
			if (newCount != saved) {
				currentList.snapToEnd();	
				savedCounts.set(tabArea.selectedIndex, newCount);			
			}
		}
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
	public Rect findAnchor(int tag)
	{
		return null;
	}

	@Override
	public View2 findChild(TextString name, boolean flag)
	{		
		return Scene.findChild(this, name, flag);
	}
    	
	/**
	 * Attaches the selected tab's list, creating it with a ChatMessageView row template on first
	 * use. chatState.offset is set to the tab index. Nothing changes when that list is already
	 * shown.
	 */
	public void openInput() {
		
		switch (tabArea.selectedIndex) {
		
		case 0:
			if (closeInput(worldList)) {
				if (worldList == null) {
					ObjectList messages = Game.chatState.messages;
					ChatMessageView itemView = new ChatMessageView();
					int width = origin.width;
					itemView.init(width);
					SnapScrollArea list = new SnapScrollArea();
					list.enabled = false;
					SnapScrollArea.init(list, false, messages, itemView, null);
					list.scrollOffset = 0;
					list.spacing = 4;					
					worldList = list;					
				}
				Game.chatState.offset = tabArea.selectedIndex;
				currentList = worldList;
				Scene.addChild(this, currentList, null);
			}
			break;
			
		case 1:
			if (closeInput(guildList)) {
				if (guildList == null) {
					ObjectList guildMessages = Game.chatState.guildMessages;
					ChatMessageView itemView = new ChatMessageView();
					int width = origin.width;
					itemView.init(width);
					SnapScrollArea list = new SnapScrollArea();
					list.enabled = false;
					SnapScrollArea.init(list, false, guildMessages, itemView, null);
					list.scrollOffset = 0;
					list.spacing = 2;
					guildList = list;
				}
				Game.chatState.offset = tabArea.selectedIndex;
				currentList = guildList;
				Scene.addChild(this, currentList, null);
			}
			break;
		}
	}
	
	// removes the shown list unless it is already the target; true when the target must be added
	private boolean closeInput(View2 target) {

		boolean success;

		if (currentList == null) {
			success = true;
		} else if (currentList == target) {
			success = false;
		} else {
			Scene.removeChild(this, currentList, null);
			currentList = null;
			success = true;
		}

		return success;
	}
}
