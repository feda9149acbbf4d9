/*
 * Full-screen guild join panel built from container layout 167 at page 1. init wires the widgets,
 * fades in, asks GuildApi for guild data and fills the labels through refresh, which reads the
 * cached entries at game.guilds.myIndex and selectedIndex. update reacts to layout states: 29
 * fades the panel out, and 31 either calls contribute directly or first asks for confirmation
 * through a GuildConfirmAction that calls back into contribute. contribute sends the request with
 * a GuildJoinHandler, which on reply either refreshes the panel or closes it through showDetails.
 */
package brinetec.guild3;

import brinetec.transition.Transition;
import brinetec.guildapi.GuildApi;
import brinetec.config.TextTable;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class GuildPanel extends Scene
{
	public Container builder;
	public Layout layout;
	public ListItem grid;
	public Rect gridInfo;
	public Label titleLabel;
	public TextString titleTemplate;
	public Label valueLabel;
	public TextString rangeTemplate;
	public Label statusLabel;
	public Button icon;
	public CardSprite progressBar;
	public TextString costTemplate;
	public Button2 actionButton;
	public Listener listener;
	
	// Fades the panel out and closes it.
	public final void showDetails()
	{
		Transition t = new Transition();
		Transition.setup(t, this, true, 6, 255, 0);
		parent.close(this, t);
	}
	
	public final void contribute(final int type)
	{
		OtherGuilds player = (OtherGuilds)game.guilds.cache.guilds.get(game.guilds.myIndex);
		OtherGuilds guild = (OtherGuilds)game.guilds.cache.guilds.get(game.guilds.selectedIndex);
		
		// The request is blocked locally when the selected guild is the player's own and one more
		// member would reach the cap. For example, 19 members of 20 gives 20 >= 20, so only the
		// popup is shown.
		if ((guild.id == player.id) && (guild.members + 1 >= guild.maxMembers))
		{
		    CardPopup p = new CardPopup();
			TextString text1 = ItemNames.itemName(1112450);
			p.showVariant(text1, 6, 1, null);
			return;
		}
		
		// The handler keeps a reference to this panel so the reply can refresh or close it.
		// hasSeats comes from MathUtil.isAtLeast(type, 0) and picks the suffix of the success
		// popup.
		GuildJoinHandler handler = new GuildJoinHandler();
		handler.owner = this;
		handler.hasSeats = MathUtil.isAtLeast(type, 0);
		GuildApi.setPet(game.guilds.selectedIndex, type, handler);
	}
	
	public final void init()
	{
		// The tile layer is reset here and released again in dispose.
		game.tileLayer.reset();
		builder = game.createContainer();
		// listener starts as null, so dispose notifies only a listener that was assigned after
		// init.
		listener = null;
		
		// Loads container 167, from which layout 167 is then taken and sized to the scene's base
		// size.
		builder.load(167, -1);
		
		final int LAYOUT_SIZE = 1;
		layout = builder.getLayout(167);
		layout.page = LAYOUT_SIZE;
		layout.width = (short)baseWidth;
		layout.height = (short)baseHeight;
		
		final int LABEL_NUMBER = 17;
		titleLabel = (Label)layout.getChild(LABEL_NUMBER);
		titleTemplate = ItemNames.itemName(1112510);
		
		final int LABEL_VALUE = 15;
		valueLabel = (Label)layout.getChild(LABEL_VALUE);
		rangeTemplate = ItemNames.itemName(1112480);
		
		final int LABEL_STATUS = 3;
		statusLabel = (Label)layout.getChild(LABEL_STATUS);
		
		final int GRID_LIST = 2;
		grid = (ListItem)layout.getChild(GRID_LIST);
		gridInfo = layout.getRect(GRID_LIST);
		
		final int BUTTON_EXAMPLE = 31;
		icon = (Button)layout.getChild(BUTTON_EXAMPLE);
		
		final int CARD_PROGRESS = 5;
		progressBar = (CardSprite)layout.getChild(CARD_PROGRESS);
		costTemplate = ItemNames.itemName(1112511);
		TextString guildCount = TextString.ofInt(game.guilds.info.count);
		// The progress card shows the cost template with placeholder0 replaced by the guild info
		// count.
		progressBar.text = costTemplate.replaceAll(game.placeholder0, guildCount);
		
		final int BUTTON_NUMBER = 1;
		this.actionButton = ((Button2)layout.getChild(BUTTON_NUMBER));
		TextString text = new TextString("guild_new");
		
		actionButton.image = game.tileLayer.create(text, null);
		actionButton.image.zOrder = 2;
		// Kept hidden until draw sees its animation finish loading.
		actionButton.visible = false;
		
		Transition t = new Transition();
		Transition.setup(t, this, false, 6, 0, 255);
		// Fades in from 0 to 255; showDetails runs the reverse 255-to-0 transition before closing.
		View2.showAt(this, t, 0, 0, layout.width, layout.height);
		
		// refresh runs at once on whatever is already cached; GuildJoinHandler calls refresh again
		// after a successful join.
		GuildApi.requestGuild(null, false);
		
		refresh();
	}
	
	@Override
	public final Rect getCell(final int type)
	{
		return null;
	}
	
	@Override
	public final View2 findView(TextString name, boolean create)
	{
		return Scene.findView(this, name, create);
	}
	
	@Override
	public final void dispose()
	{
		builder.release();
		Scene.dispose(this);
		// A registered listener is notified with a null element after the scene has been disposed.
		if (listener != null) {
			listener.onAction(null);
		}
		game.tileLayer.release();
	}
	
	@Override
	public final boolean canClose()
	{
		return View2.isClosable(this);
	}
	
	@Override
	public final void draw(Canvas2 g)
	{
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.size = Canvas2.rect(viewWidth, viewHeight);
		// start the button animation once it has finished loading
		if (!actionButton.visible)
		{
			if (actionButton.image.animation.isDone())
			{
				actionButton.image.durationMs = 10000;
				actionButton.image.delayMs = 10000;
				actionButton.image.setFrame(6);
				actionButton.visible = true;
			}
			else
			{
				actionButton.visible = false;
			}
		}
		layout.draw(g);
		Scene.draw(this, g);
	}
	
	@Override
	public final void handleEvent(Event evt)
	{
		View2.queueEvent(this, evt);
	}
	
	@Override
	public final void update() {
		Scene.beginUpdate(this);
		// Other layout states do nothing this frame.
		switch (layout.getState())
		{
		case 29: 
			game.sound.playEffect(0);
			showDetails();
			break;
		case 31: 
			game.sound.playEffect(0);
			MemberDetail mem = game.guilds.getSelfGuildMember();
			// With a positive guildId, contribute(0) runs only when money is strictly above the
			// selected guild's score, so money equal to the score shows the shortage popup. A null
			// selection does nothing.
			if (mem.guildId > 0)
			{
				OtherGuilds selectedGuild = (OtherGuilds)game.guilds.cache.guilds.get(game.guilds.selectedIndex);
				if (selectedGuild == null) {
					break;
				}
				if (game.getMoney() > selectedGuild.score) {
					contribute(0);
				} else {
					CardPopup p = new CardPopup();
					TextString text = TextTable.getTextByIndex(922066);
					p.showVariant(text, 6, 1, null);
				}
			}
			else
			{
				// Without a guild, the member's cost is compared with the first player attribute.
				// Cost 500 against 800 opens a confirmation dialog with the cost in its text, and
				// confirming calls contribute(500); cost 900 shows the popup instead.
				final int cost = mem.cost;
				int playerCo = game.playerData.attributes.get(0);
				if (cost > playerCo)
				{
					CardPopup p = new CardPopup();
					TextString text = TextTable.getTextByIndex(922050);
					p.showVariant(text, 6, 1, null);
				}
				else
				{
					DialogWindow dlg = new DialogWindow();
					TextString title = game.tileLayer.texts.dialogTitle;
					new TextString();
					
					GuildConfirmAction confirm = new GuildConfirmAction();
					confirm.owner = this;
					confirm.action = 3;
					confirm.level = cost;
					TextString s = ItemNames.itemName(1112484);
					TextString valu = TextString.ofInt(cost);
					s = s.replaceAll(game.placeholder0, valu);
					
					dlg.showWithCancel(title, s, 3, confirm, null);
				}
			}
			break;
		}
		// endUpdate closes the bracket opened by beginUpdate and runs on every path, including the
		// null-selection break.
		Scene.endUpdate(this);
	}
	
	@Override
	public final void postEvent(View2 dispatcher, Event evt)
	{
		Scene.postEvent(this, dispatcher, evt);
	}
	
	@Override
	public final void afterEvent(View2 dispatcher, Event evt)
	{
		Scene.afterEvent(this, dispatcher, evt);
	}
	
	public final void refresh()
	{
		OtherGuilds player = (OtherGuilds)game.guilds.cache.guilds.get(game.guilds.myIndex);
		OtherGuilds guild = (OtherGuilds)game.guilds.cache.guilds.get(game.guilds.selectedIndex);
		// Nothing is updated when no guild is cached at selectedIndex, so the labels keep their
		// previous text.
		if (guild != null)
		{
			TextString text = TextString.ofInt(guild.id);
			titleLabel.text = titleTemplate.append2(text);
			TextString members = TextString.ofInt(guild.members);
			TextString max = TextString.ofInt(guild.maxMembers);
			// placeholder0 and then placeholder1 are replaced, giving the member count and the
			// maximum.
			TextString memberText = rangeTemplate.replaceAll(game.placeholder0, members);
			memberText = memberText.replaceAll(game.placeholder1, max);
			valueLabel.text = memberText;
			
			MemberDetail mem = game.guilds.getSelfGuildMember();
			TextString pointTxt = ItemNames.itemName(1112470);
			if (mem.guildId > 0)
			{
				// Scores above 10000 are shown after integer division by 10000, with a second text
				// joined to the unit. For example, 25000 shows 2, while exactly 10000 takes the
				// other branch and shows 10000.
				if (guild.score > 10000)
				{
					TextString points = TextString.ofInt(guild.score / 10000);
					TextString x = TextTable.getTextByIndex(922044);
					x = TextTable.getTextByIndex(922092).append2(x);
					points = pointTxt.replaceAll(game.placeholder0, points);
					points = points.replaceAll(game.placeholder1, x);
					statusLabel.text = points;
				}
				else
				{
					TextString points = TextString.ofInt(guild.score);
					TextString x = TextTable.getTextByIndex(922044);
					points = pointTxt.replaceAll(game.placeholder0, points);
					points = points.replaceAll(game.placeholder1, x);
					statusLabel.text = points;
				}
			}
			else
			{
				// Players without a guild see their own join cost instead of the guild's score.
				TextString points = TextString.ofInt(mem.cost);
				TextString x = TextTable.getTextByIndex(922063);
				points = pointTxt.replaceAll(game.placeholder0, points);
				points = points.replaceAll(game.placeholder1, x);
				statusLabel.text = points;
			}
			this.icon.visible = MathUtil.isSame(game.guilds.info.count, player.id);
			ButtonView v = this.grid;
			Rect r = this.gridInfo;
			int vv = guild.members;
			int av = guild.maxMembers;
			// bar width in proportion to the member count
			if (av > 0) {
				// The bar width comes from MathUtil.scale on the member count and maximum against
				// the cell width. A maximum of zero or less yields width 0, so scale is not called
				// with it.
				vv = MathUtil.scale(vv, 0, 15, av, r.width);
			} else {
				vv = 0;
			}
			v.setBounds(layout.width, layout.height, r.x, r.y, vv, r.height);
			
			// Grid visibility follows MathUtil.isValid(guild.members, 0).
			grid.visible = MathUtil.isValid(guild.members, 0);
		}
	}
}
