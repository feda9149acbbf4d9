/*
 * Shows the target guild building's level, progress bar, cost and requirement text, and lets the
 * player start a join request from it. open builds the widgets from layout 155 and must run before
 * update, onDraw or refreshInfo, which read the fields it fills. Button 19 in update either calls
 * requestJoin directly or asks for confirmation through a GuildJoinHandler. requestJoin sends the
 * request with a GuildMemberListener, which refreshes or closes this screen when the reply
 * arrives. The tile layer pushed in open is popped in dispose.
 */
package brinetec.guild2;

import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.guildapi.GuildApi;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.widget.ProgressBar;
import brinetec.widget.RichLabel;
import brinetec.widget.Button2;
import brinetec.widget.SpriteView;

public final class GuildSearchScreen extends Scene {

    public Container sceneGroup;
    public Layout frame;
    public Label guildLabel;
    public Label contribLabel;
    public Label powerLabel;
    public Button2 mapSprite;
    public TextString rankFormat;
    public TextString memberFormat;
    public RichLabel requirementLabel;
    public TextString requirementFormat;
    public Button levelBar;
    /**
     * Optional callback fired with null when the screen is disposed; open resets it to null.
     */
    public Listener pendingTask;
    public ProgressBar progressBar;
    /**
     * Rectangle of layout child 18, read once in open and used as the full-size bounds of the
     * progress bar.
     */
    public Rect mapPos;

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 createChild(TextString name, boolean flag) {
        return Scene.createChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        // The layout container is released before the scene itself, and the layer pop pairs with
        // the pushLayer in open.
        this.sceneGroup.dispose();
        Scene.dispose(this);
        if (this.pendingTask != null) {
            this.pendingTask.onEvent(null);
        }
        game.tileLayer.popLayer();
    }

    @Override
    public final void onDraw(Canvas2 canvas) {
        // Frame position and alpha flags are copied from this view on every draw, so moves and
        // fades reach the layout before it draws.
        this.frame.x = (short) View2.getX(this);
        this.frame.y = (short) View2.getY(this);
        this.frame.size = Canvas2.computeFlags(alpha, parentAlpha);
        this.frame.draw(canvas);
        Scene.onDraw(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 src, Event event) {
        Scene.addChild(this, src, event);
    }

    @Override
    public final void update() {
        Scene.update(this);
        // Show the "new" animation once it has been loaded.
        if (!this.mapSprite.visible) {
            // While the resource is not loaded the sprite stays hidden and the check repeats each
            // update; once loaded it is scaled and shown, so this setup runs only once.
            if (this.mapSprite.image.resource.isLoaded()) {
                this.mapSprite.image.targetX = 6000;
                this.mapSprite.image.targetY = 6000;
                this.mapSprite.image.mode = 4;
                this.mapSprite.visible = true;
            } else {
                this.mapSprite.visible = false;
            }
        }
        // getAction returns the id of the layout button pressed this update; 19 leads to a join
        // request and 29 runs the closing transition.
        switch (this.frame.getAction()) {
            case 19: {
                game.sound.playEffect(0);
                MemberDetail detail = game.guilds.getSelfGuildMember();
                // A positive member count takes the money path: the join is sent only when money
                // is strictly greater than the target's cost, equal money shows text 922066, and a
                // missing target does nothing.
                if (detail.count > 0) {
                    OtherGuilds target = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.targetKey);
                    if (target != null) {
                        if (game.playerData.getMoney() > target.cost) {
                            requestJoin(0);
                            break;
                        }
                        new CardPopup().showVariant(TextTable.get(922066), 6, 1, null);
                    }
                    break;
                }
                // Otherwise the member's level is the cost, checked against attribute 0; for
                // example cost 5 with 3 on hand shows text 922050, while cost 5 with 5 on hand
                // goes on to the confirm dialog.
                int cost = detail.level;
                if (cost > game.playerData.attributes.get(0)) {
                    new CardPopup().showVariant(TextTable.get(922050), 6, 1, null);
                    break;
                }
                DialogWindow dialog = new DialogWindow();
                TextString title = game.netRequest.texts.confirmTitle;
                // The handler carries the cost as memberIndex, so confirming calls
                // requestJoin(cost), while the money path calls requestJoin(0).
                GuildJoinHandler handler = new GuildJoinHandler();
                handler.screen = this;
                handler.action = 3;
                handler.memberIndex = cost;
                TextString format = ItemNames.itemName(1112484);
                TextString costText = TextString.ofInt(cost);
                dialog.showWithCancel(title, format.replaceAll(game.placeholder0, costText), 3, handler, null);
                break;
            }
            case 29:
                game.sound.playEffect(0);
                openDetails();
                break;
            default:
                break;
        }
        Scene.finishUpdate(this);
    }

    /**
     * The parameter only sets the listener's isVip flag by comparing it with 0. The join is
     * refused locally with text 1112450 when the target is at the same level as the guild building
     * and one more point of progress would reach progressMax, for example both at level 3 with
     * progress 9 of 10.
     */
    public final void requestJoin(int guildId) {
        OtherGuilds guild = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.key);
        OtherGuilds target = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.targetKey);
        if (target.level == guild.level && target.progress + 1 >= target.progressMax) {
            CardPopup popup = new CardPopup();
            TextString msg = ItemNames.itemName(1112450);
            popup.showVariant(msg, 6, 1, null);
        } else {
            GuildMemberListener handler = new GuildMemberListener();
            handler.screen = this;
            handler.isVip = MathUtil.isGreater(guildId, 0);
            // The request goes out with the target building's id, and the result arrives in
            // GuildMemberListener.onResponse.
            GuildApi.joinGuild(target.id, handler);
        }
    }

    @Override
    public final void removeChild(View2 src, Event event) {
        Scene.removeChild(this, src, event);
    }

    @Override
    public final boolean isFinished() {
        return View2.isBlocked(this);
    }

    public final void open() {
        // Pushed here and popped in dispose, so every open needs a matching dispose.
        game.tileLayer.pushLayer();
        this.sceneGroup = game.createContainer();
        this.pendingTask = null;
        // setTexture must come before find, which looks up layout 155 in the container just
        // loaded. page is set to 1 here, while GuildSubscreen uses 0 for the same layout.
        this.sceneGroup.setTexture(155, -1);
        this.frame = this.sceneGroup.find(155);
        this.frame.page = 1;
        this.frame.width = (short) viewWidth;
        this.frame.height = (short) viewHeight;
        // Child indices 1, 3, 5, 18, 19, 4 and 7 must match layout 155; each cast throws a
        // ClassCastException if a child has another type.
        this.guildLabel = (Label) this.frame.get(1);
        this.rankFormat = ItemNames.itemName(1112488);
        this.contribLabel = (Label) this.frame.get(3);
        this.memberFormat = ItemNames.itemName(1112480);
        this.powerLabel = (Label) this.frame.get(5);
        this.progressBar = (ProgressBar) this.frame.get(18);
        this.mapPos = this.frame.getRect(18);
        this.levelBar = (Button) this.frame.get(19);
        this.requirementLabel = (RichLabel) this.frame.get(4);
        this.requirementFormat = ItemNames.itemName(1112500);
        // The requirement text is filled only here from sevenInfo.reqGLv; refreshInfo does not
        // update it.
        TextString levelText = TextString.ofInt(game.guilds.sevenInfo.reqGLv);
        this.requirementLabel.text = this.requirementFormat.replaceAll(game.placeholder0, levelText);
        this.mapSprite = (Button2) this.frame.get(7);
        TextString animationName = new TextString("guild_new");
        this.mapSprite.image = game.tileLayer.getDesc(animationName, null);
        this.mapSprite.image.mode = 4;
        this.mapSprite.visible = false;
        Transition transitionG = new Transition();
        // Fade-in from 0 to 255; openDetails runs the reverse fade.
        Transition.start(transitionG, this, false, 6, 0, 255);
        View2.addChild(this, transitionG, 0, 0, this.frame.width, this.frame.height);
        // The guild request is sent with no listener, and refreshInfo then fills the labels from
        // the data already in game.guilds.
        GuildApi.requestGuild(null, false);
        refreshInfo();
    }

    public final void refreshInfo() {
        // If the target building is missing, nothing is updated. guild is dereferenced below for
        // levelBar, so it must exist whenever the target does.
        OtherGuilds guild = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.key);
        OtherGuilds target = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.targetKey);
        if (target != null) {
            TextString guildNum = TextString.ofInt(target.level);
            this.guildLabel.text = this.rankFormat.appendString(guildNum);
            TextString d = TextString.ofInt(target.progress);
            TextString e = TextString.ofInt(target.progressMax);
            TextString memberText = this.memberFormat.replaceAll(game.placeholder0, d).replaceAll(game.placeholder1, e);
            this.contribLabel.text = memberText;
            MemberDetail detail = game.guilds.getSelfGuildMember();
            TextString powerTemplate = ItemNames.itemName(1112470);
            // With a positive member count the label shows the target's cost; otherwise it shows
            // the member's level with text 922063 as the unit.
            if (detail.count > 0) {
                TextString powText;
                // Costs above 10000 are shown divided by 10000 with the combined unit 922092 plus
                // 922044; for example 35000 shows 3, and exactly 10000 takes the other branch and
                // shows 10000.
                if (target.cost > 10000) {
                    TextString main = TextString.ofInt(target.cost / 10000);
                    TextString unit1 = TextTable.get(922044);
                    TextString unit2 = TextTable.get(922092).appendString(unit1);
                    powText = powerTemplate
                            .replaceAll(game.placeholder0, main)
                            .replaceAll(game.placeholder1, unit2);
                } else {
                    TextString main = TextString.ofInt(target.cost);
                    TextString unit = TextTable.get(922044);
                    powText = powerTemplate
                            .replaceAll(game.placeholder0, main)
                            .replaceAll(game.placeholder1, unit);
                }
                this.powerLabel.text = powText;
            } else {
                TextString main = TextString.ofInt(detail.level);
                TextString unit = TextTable.get(922063);
                TextString powText = powerTemplate
                        .replaceAll(game.placeholder0, main)
                        .replaceAll(game.placeholder1, unit);
                this.powerLabel.text = powText;
            }
            // levelBar visibility comes from comparing sevenInfo.reqGLv with the player's
            // guild level.
            this.levelBar.visible = MathUtil.isAtLeast(game.guilds.sevenInfo.reqGLv, guild.level);
            ButtonView bar = this.progressBar;
            Rect rect = this.mapPos;
            int num = target.progress;
            int max = target.progressMax;
            // A progressMax of zero or less gives a zero width, and scale is not called at all.
            int barWidth = max > 0 ? MathUtil.scale(num, 0, 15, max, rect.width) : 0;
            // The bar is placed at mapPos within the frame's size, and only its width follows the
            // progress.
            bar.setRect(this.frame.width, this.frame.height, rect.x, rect.y, barWidth, rect.height);
            bar.visible = MathUtil.isDifferent(num, 0);
        }
    }

    public final void openDetails() {
        // Fade-out transition from 255 to 0 that is handed to the parent; it runs for button 29
        // and after a failed join.
        Transition transitionG = new Transition();
        Transition.start(transitionG, this, true, 6, 255, 0);
        parent.runTransition(this, transitionG);
    }

}
