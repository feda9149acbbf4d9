/*
 * Runs a village cp screen. buildScreen loads layout 151, binds its widgets, fades in and requests
 * guild data; refreshLabels then fills the title, count and capacity text, cost text and fill bar
 * from the cached selected and home villages. Each update reveals the action button once its image
 * is ready and dispatches layout actions: 29 closes the screen, and 31 checks money or attribute
 * limits before donating. donate sends the request through GuildApi with a VillageCpResultHandler
 * that refreshes or closes this screen. dispose pops the tile layer pushed by buildScreen.
 */
package brinetec.village34;

import brinetec.guildapi.GuildApi;
import brinetec.config.TextTable;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.transition.Transition;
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

public final class VillageCpScreen extends Scene {

	public Layout state;

	public Container content;

	public Label infoLabel;
	public TextString titleLabel;
	public Label cpLabel;
	public TextString costLabel;
	public Label statusLabel;
	public Button2 actionBtn;
	public ListItem listItem;
	public Button mapView;

	public CardSprite cardSprite;
	public TextString template;

	public Rect rect;

	/**
	 * Set to null in buildScreen; if later assigned, dispose calls it with a null element.
	 */
	public Listener handler;

	@Override
	public Rect getChildBounds(int i) {
		return null;
	}
	
	@Override
	public View2 findView(TextString s, boolean b) {
		return Scene.findChild(this, s, b);
	}

	@Override
	public void dispose() {
		// content is released without a null check, so dispose is only valid after buildScreen.
		content.release();
		Scene.disposeChildren(this);
		if (handler != null) {
			handler.handle(null);
		}
		// Balances the pushLayer in buildScreen.
		game.tileLayer.popLayer();
	}

	@Override
	public void draw(Canvas2 arg0) {
		// Unlike GuildScreen, the layout is drawn first here, so child views appear on top of it.
		state.x = (short) View2.getX(this);
		state.y = (short) View2.getY(this);

		state.alpha = Canvas2.blend(alpha, parentAlpha);
		state.draw(arg0);

		Scene.drawChildren(this, arg0);
	}

	@Override
	public void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public void onChildPressed(View2 v, Event event) {
		Scene.childPressed(this, v, event);
	}

	@Override
	public void update() {
		Scene.beginUpdate(this);

		// show the action button once its animation is ready
		if (actionBtn.visible == false) {
			if (actionBtn.image.source.isReady()) {
				actionBtn.image.scaleX = 10000;
				actionBtn.image.scaleY = 10000;
				actionBtn.visible = true;
				actionBtn.image.playMode = 2;
			} else
				actionBtn.visible = false;
		}

		// pollAction returns the id of a triggered layout action; only 29 and 31 are handled.
		int action = state.pollAction();

		switch (action) {
		case 29:

			game.sound.playEffect(0);
			showDialog();
			break;

		case 31:

			game.sound.playEffect(0);
			MemberDetail guild = game.guilds.getSelfGuildMember();
			// A player in a guild donates directly, but only with money strictly above the village
			// cost: money 500 against cost 500 gives the refusal popup. A village missing from the
			// cache does nothing.
			if (guild.guildId > 0) {
				OtherGuilds villageDetail = (OtherGuilds) game.guilds.cache.villages.get(game.guilds.selectedVillage);
				if (villageDetail != null) {
					if (game.getMoney() <= villageDetail.cost ) {
						CardPopup popup = new CardPopup();
						TextString msg = TextTable.getTextByIndex(922066);
						popup.showVariant(msg, 6, 1, null);
					} else {
						donate(0);
					}
				}
			} else {
				// Without a guild, the cost comes from the player's own member record and is
				// checked against attribute 0. For example, cost 200 with attribute 150 is
				// refused; with 200, confirming runs VillageCpAction, which calls donate(200).
				int maxvalue = guild.cost;
				int minvalue = game.playerData.attributes.get(0);
				if (minvalue < maxvalue) {
					TextString text = TextTable.getTextByIndex(922050);
					CardPopup popup = new CardPopup();
					popup.showVariant(text, 6, 1, null);
				} else {
					// ask to confirm paying the cost
					DialogWindow d = new DialogWindow();

					TextString title = game.texts.common.confirmTitle;
					new TextString();

					VillageCpAction cpAction = new VillageCpAction();
					cpAction.screen = this;
					cpAction.action = 3;
					cpAction.amount = maxvalue;

					TextString a2 = ItemNames.itemName(1112484);
					TextString msg = a2.replaceAll(game.argToken1, TextString.ofInt(maxvalue));

					d.showWithCancel(title, msg, 3, cpAction, null);
				}
			}
			break;

		default:
		}

		Scene.endUpdate(this);
	}

	public void donate(int amount) {
		OtherGuilds currentCp = (OtherGuilds) game.guilds.cache.villages.get(game.guilds.homeVillage);
		OtherGuilds ac = (OtherGuilds) game.guilds.cache.villages.get(game.guilds.selectedVillage);
		// The capacity check applies only when the selected village is the home one, and both must
		// be in the cache or these lookups throw. With count 9 and capacity 10, 9+1 >= 10 blocks
		// the request.
		if (ac.villageId == currentCp.villageId) {
			if (ac.count+1 >= ac.capacity) {
				//『參加』CP戰爭加1後會滿，不能進行CP捐獻
				CardPopup pop = new CardPopup();
				TextString msg = ItemNames.itemName(1112450);
				pop.showVariant(msg, 6, 1, null);
				return;
			}
		}
		
		VillageCpResultHandler handler = new VillageCpResultHandler();
		handler.screen = this;
		// Only the direct guild-member path passes 0, so only it produces the "3" suffix in the
		// result popup.
		handler.isDonating = MathUtil.isEqual(amount, 0);
		GuildApi api = game.mapNodes.guildApi;
		GuildApi.setPet(game.guilds.selectedVillage, amount, handler);
	}      

	@Override
	public void onChildReleased(View2 v, Event event) {
		Scene.childReleased(this, v, event);
	}

	@Override
	public boolean isActive() {
		return View2.checkActive(this);
	}
	
	public void buildScreen() {
		// Paired with popLayer in dispose.
		game.tileLayer.pushLayer();

        content = game.createContainer();
        handler = null;
        // Layout 151 is loaded and then fetched, and its page and size are set before widgets are
        // read by index.
        content.load(151, -1);
        state = content.getLayout(151);
        state.page = 1;
        state.width = (short) width;
        state.height = (short) height;
        
        infoLabel = (Label) state.child(17);
        // titleLabel and costLabel hold template texts, not widgets; refreshLabels fills copies of
        // them each time.
        titleLabel = ItemNames.itemName(1112472);
        cpLabel = (Label) state.child(15);
        costLabel = ItemNames.itemName(1112480);
        statusLabel = (Label) state.child(3);
        listItem = (ListItem) state.child(2);
        rect = state.childBounds(2);
        mapView = (Button) state.child(31);
        
        cardSprite = (CardSprite) state.child(5);
        template = ItemNames.itemName(1112465);
        TextString a = TextString.ofInt(game.guilds.activeVillage.value);
		cardSprite.text = template.replaceAll(game.argToken1, a);

        actionBtn = (Button2) state.child(1);

        TextString location = new TextString("guild_new");
		// The button image is hidden here and revealed by update once its source reports ready.
		actionBtn.image = game.tileLayer.getDesc(location, null);
		actionBtn.image.playMode = 2;
		actionBtn.visible = false;

		Transition trans = new Transition();
		// Fades alpha from 0 to 255; showDialog runs the reverse.
		Transition.setup(trans, this, false, 6, 0, 255);
		View2.runTransition(this, trans, 0, 0, state.width, state.height);

        GuildApi api = game.mapNodes.guildApi;
        GuildApi.requestGuild(null, false);
		
		// Does nothing if the selected village is not yet cached.
		refreshLabels();
	}

	public void refreshLabels() {
        // currentCp is dereferenced below for mapView, so the home village must be cached whenever
        // the selected one is.
        OtherGuilds currentCp = (OtherGuilds) game.guilds.cache.villages.get(game.guilds.homeVillage);
        OtherGuilds ac = (OtherGuilds) game.guilds.cache.villages.get(game.guilds.selectedVillage);
    
		if (ac != null) {
			TextString a = TextString.ofInt(ac.villageId);
			infoLabel.text = titleLabel.append2(a);
			
			{
				TextString a2 = TextString.ofInt(ac.count);
				TextString b2 = TextString.ofInt(ac.capacity);

				// Fills both placeholders, for example count 3 and capacity 10.
				TextString text = costLabel
				.replaceAll(game.argToken1, a2)
				.replaceAll(game.argToken2, b2);
			cpLabel.text = text;
			}

			MemberDetail v = game.guilds.getSelfGuildMember();
			TextString buyMes;

			buyMes = ItemNames.itemName(1112470);

			if (v.guildId > 0) {
				// Costs above 10000 are shown as whole multiples of 10000 with an extra unit text
				// prefixed: 25000 shows 2, with integer division dropping the rest. Exactly 10000
				// takes the else branch and shows 10000.
				if (ac.cost > 10000) {
					
					a = TextString.ofInt(ac.cost / 10000);
					TextString b2 = TextTable.getTextByIndex(922044);
					TextString c2 = TextTable.getTextByIndex(922092);
					
					b2 = c2.append2(b2);
					a = buyMes
							.replaceAll(game.argToken1, a)
							.replaceAll(game.argToken2, b2);

				} else {
					a = TextString.ofInt(ac.cost);
					TextString b2 = TextTable.getTextByIndex(922044);
					a = buyMes.replaceAll(game.argToken1, a)
							.replaceAll(game.argToken2, b2);
				}

				statusLabel.text = a;
			} else {
					// Players without a guild see their own member cost with a different unit
					// text.
					a = TextString.ofInt(v.cost);
					TextString b2 = TextTable.getTextByIndex(922063);
					a = buyMes.replaceAll(game.argToken1, a)
							.replaceAll(game.argToken2, b2);
					statusLabel.text = a;
			}
			
			// The map button shows only when the active village differs from the home village.
			mapView.visible = MathUtil.isNotEqual(game.guilds.activeVillage.value, currentCp.villageId);

			int tank = 0;
            int tankValue = ac.count;
            
            int tankUpper = ac.capacity;
            // A capacity of 0 or less leaves the bar width at 0 without calling scale.
            if (tankUpper > 0) {
            	// scale the count to the bar width
            	tank = MathUtil.scale(tankValue, 0, 15, tankUpper, rect.width);
            }
            
            ButtonView item = listItem;

            // The clip width tank crops the list item into a fill bar, and the bar is hidden
            // entirely while the count is 0.
            item.setClip(state.width, state.height, rect.x, rect.y, tank, rect.height);
            item.visible = MathUtil.isGreater(tankValue, 0);

		}
	}
	
	// fades the screen out and closes it
	public void showDialog() {
		View2 view = this;
		Transition t = new Transition();
		Transition.setup(t, view, true, 6, 255, 0);
		// Closing goes through parent with the fade-out, so parent must be set; the result handler
		// also calls this on failure.
		parent.closeChild(view, t);
	}

}
