package brinetec.guildview;

import brinetec.guildapi.GuildApi;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

/**
 * The guild world's interface over the map: layout 149 with the guild's name, headers and
 * buttons, which GuildWorldSubscreen fills and shows per mode (0 own guild, 1 another guild).
 */
public final class GuildWorldView extends Scene {

	public int mode;
	public Container uiContainer;
	public Layout layout;
	public Banner banner;
	public ListItem listItem;
	public Rect listBounds;
	public Header header1;
	public Header header6;
	public Header header9;
	public Header header24;
	public Header header25;
	public Header header40;
	public Label guildNameLabel;
	public Button button5;
	public Button button7;
	public Button button8;
	public Button button10;
	public Button button11;
	public Button button14;
	public Button button15;
	public Button button16;
	public Button button18;
	public Button button38;
	public Group group3;

	public GuildWorldView() {
		this.uiContainer = game.createContainer();
	}

	@Override
	public void paint(Canvas2 g) {
		this.layout.x = (short) View2.screenX(this);
		this.layout.y = (short) View2.screenY(this);
		this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
		this.layout.paint(g);
		Scene.paintChildren(this, g);
	}

	/**
	 * Button 8, shown only to players without a guild while they look at another guild, asks to
	 * join that guild.
	 */
	@Override
	public void update() {
		Scene.beginUpdate(this);
		switch (this.layout.pollAction()) {
		case 8:
			game.sound.playEffect(0);
			GuildApi.joinGuild(game.guilds.otherGuild.guildId, null);
			break;
		default:
			break;
		}
		Scene.endUpdate(this);
	}

	@Override
	public void dispose() {
		this.uiContainer.unload();
		Scene.disposeScene(this);
	}
}
