/*
 * Home screen of the guild area, showing either the player's own guild or another guild, with
 * resource headers and an energy bar along the top. onDraw refreshes the bar and every header from
 * the player's attributes on each frame. update shows or hides feature buttons by comparing each
 * feature's required guild level with the guild building's level. It then turns the pressed layout
 * button into a scene, tooltip, join request or other screen. Any press or touch in the frame
 * deactivates input for the rest of the update.
 */
package brinetec.guildhome;

import brinetec.config.GameState2;
import brinetec.guild.ItemNames;
import brinetec.guild.OtherGuilds;
import brinetec.guildinfo.OtherGuildForm;
import brinetec.guildlist.GuildListScreen;
import brinetec.guildapi.GuildApi;
import brinetec.screen4.GuildScreen;
import brinetec.lookup2.ResourceLookup;
import brinetec.profile.MainScene;
import brinetec.popup2.AnchoredPopup;
import brinetec.shop2.TradeHistory;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village7.VillageScene;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ProgressBar;

public final class GuildHomeScreen extends Scene {

    public Label infoLabel;
    /**
     * 0 shows the player's own guild; any other value shows game.guilds.otherGuild.
     */
    public int viewIndex;
    public Layout frame;
    public ImageItem queueBar;
    /**
     * Bounds of the energy bar in the same coordinates as frame.x and frame.y; onDraw turns them
     * into frame-relative offsets.
     */
    public Rect clipRect;
    public ProgressBar mapView;
    public Header cropLabel;
    public Header woodLabel;
    public Header stoneLabel;
    public Header ironLabel;
    public Header foodLabel;
    public Header goldLabel;
    public Button cityPanel;
    public Banner headerTitle;
    public Button buildButton;
    public Button upgradeButton;
    public Button helpButton;
    public Button speedupButton;
    public Button moveButton;
    public Button rewardButton;
    public Button infoButton;
    public Button closeButton;
    public Button cancelButton;
    public Container sceneGroup;
    /** Layout 149's child 3, which the guild world shows only over the player's own guild. */
    public Group group3;
    /** Set until the first update lays the screen out. */
    public boolean needsLayout;

    public GuildHomeScreen() {
        this.needsLayout = true;
        this.name = game.guildHomeName;
        // The container is created with the screen and released in dispose.
        this.sceneGroup = game.createContainer();
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 createChild(TextString name, boolean force) {
        return Scene.createChild(this, name, force);
    }

    @Override
    public final void dispose() {
        this.sceneGroup.dispose();
        Scene.dispose(this);
    }

    @Override
    public final void onDraw(Canvas2 canvas) {
        // Flags are computed from the alpha values before anything else, so the frame draws with
        // the current fade.
        int frameFlags = Canvas2.computeFlags(alpha, parentAlpha);
        this.frame.x = (short) View2.getX(this);
        this.frame.y = (short) View2.getY(this);
        this.frame.size = frameFlags;
        int townLevel = game.playerData.attributes.get(1);
        int playerLevel = game.getLevel();
        // The bar width follows resource 1 against the energy cap of the player's level, scaled to
        // the clip rect's width.
        int progressWidth = MathUtil.scale(townLevel, 0, 7, game.levels.energyCap(playerLevel), this.clipRect.width);
        // Offsets relative to the frame; for example clipRect.x 120 with the frame at 20 gives
        // 100.
        int offsetX = this.clipRect.x - this.frame.x;
        int offsetY = this.clipRect.y - this.frame.y;
        this.mapView.setRect(this.frame.width, this.frame.height, offsetX, offsetY, progressWidth, this.clipRect.height);
        // This header shows the player's level, not a resource entry.
        TextString cropText = TextString.ofInt(playerLevel);
        this.cropLabel.setData(cropText, '0');
        // Attributes 3 and 2 use formatMoneyWanAlt, attributes 0 and 4 are plain integers and
        // attribute 6 uses formatMoneyUnit. Each header is set again on every frame.
        TextString woodText = GameState2.formatMoneyWanAlt(game.playerData.attributes.get(3));
        this.woodLabel.setData(woodText, '0');
        TextString stoneText = GameState2.formatMoneyWanAlt(game.playerData.attributes.get(2));
        this.stoneLabel.setData(stoneText, '0');
        TextString ironText = TextString.ofInt(game.playerData.attributes.get(0));
        this.ironLabel.setData(ironText, '0');
        TextString foodText = TextString.ofInt(game.playerData.attributes.get(4));
        this.foodLabel.setData(foodText, '0');
        TextString goldText = GameState2.formatMoneyUnit(game.playerData.attributes.get(6));
        this.goldLabel.setData(goldText, '0');
        this.cityPanel.text = game.netRequest.texts.guildMarker;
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
        // Button visibility is recomputed only for the player's own guild and only when its
        // building for game.guilds.key exists; otherwise the buttons keep their last state.
        if (this.viewIndex == 0) {
            this.infoLabel.text = game.guilds.myGuild.guildName;
            OtherGuilds otherGuilds = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.key);
            if (otherGuilds != null) {
                // A feature button is shown when its required guild level is at most the
                // building's level; for example reqGLv 5 shows the button at level 5 and hides it
                // at level 4.
                if (game.guilds.sevenInfo.reqGLv <= otherGuilds.level) {
                    this.buildButton.visible = true;
                } else {
                    this.buildButton.visible = false;
                }
                if (game.guilds.petInfo.reqGLv <= otherGuilds.level) {
                    this.helpButton.visible = true;
                } else {
                    this.helpButton.visible = false;
                }
                if (game.guilds.dinnerInfo.reqGLv <= otherGuilds.level) {
                    this.speedupButton.visible = true;
                } else {
                    this.speedupButton.visible = false;
                }
                // cancelButton is hidden only when the shop's rules exist and its level (min)
                // exceeds the guild level. A null rule leaves it visible.
                if (game.guilds.shopInfo != null
                        && game.guilds.shopInfo.min > otherGuilds.level) {
                    this.cancelButton.visible = false;
                } else {
                    this.cancelButton.visible = true;
                }
            }
        }
        // Input handling is skipped while this view is blocked.
        if (!View2.isBlocked(this)) {
            if (this.viewIndex == 0) {
                this.infoLabel.text = game.guilds.myGuild.guildName;
            } else {
                this.infoLabel.text = game.guilds.otherGuild.guildName;
            }
            int btnAction = this.frame.getAction();
            boolean deactivateInput = false;
            if (btnAction > 0) {
                deactivateInput = true;
            }
            // Any pressed button or any touched view in the frame deactivates input once here,
            // before the switch.
            if (!deactivateInput && this.frame.getTouchedViews().size() > 0) {
                deactivateInput = true;
            }
            if (deactivateInput) {
                InputState.deactivate();
            }
            switch (btnAction) {
                case 4:
                    // On the own-guild view this opens scene 4. On another guild's view it opens
                    // scene 38 when the player has a guild, and scene 4 when not.
                    if (this.viewIndex == 0) {
                        game.dialogLayer.createScene(4, 1, true);
                        InputState.deactivate();
                    } else if (game.guilds.myGuild.guildId > 0) {
                        game.dialogLayer.createScene(38, 1, true);
                        InputState.deactivate();
                    } else {
                        game.dialogLayer.createScene(4, 1, true);
                        InputState.deactivate();
                    }
                    break;
                case 5:
                    game.dialogLayer.createScene(37, 1, false);
                    InputState.deactivate();
                    break;
                case 6: {
                    int resValue = game.playerData.attributes.get(3);
                    Rect labelRect = this.frame.getRect(6);
                    // The tooltip text is resourceTip with attribute 3 appended, anchored to
                    // button 6's rect, with its timer set to 90.
                    TextString labelText = game.netRequest.texts.resourceTip.appendInt(resValue);
                    AnchoredPopup tooltip = new AnchoredPopup();
                    tooltip.placeNear(labelText, labelRect.x, labelRect.y, labelRect.width, labelRect.height, 32, viewWidth);
                    tooltip.timer = 90;
                    InputState.deactivate();
                    break;
                }
                case 7:
                    game.dialogLayer.createScene(34, 1, false);
                    InputState.deactivate();
                    break;
                case 8: {
                    // Joins the guild being viewed, and the reply goes to GuildHomeListener.
                    GuildHomeListener guildListener = new GuildHomeListener();
                    guildListener.homeScreen = this;
                    GuildApi.joinGuild(game.guilds.otherGuild.guildId, guildListener);
                    InputState.deactivate();
                    break;
                }
                case 9: {
                    int resValue2 = game.playerData.attributes.get(2);
                    Rect labelRect2 = this.frame.getRect(9);
                    // Same tooltip pattern as action 6, but with attribute 2, lookup text 1280776,
                    // rect 9 and 8 instead of 32 as the sixth argument.
                    TextString infoText = ResourceLookup.lookup(1280776).appendInt(resValue2);
                    AnchoredPopup tooltip2 = new AnchoredPopup();
                    tooltip2.placeNear(infoText, labelRect2.x, labelRect2.y, labelRect2.width, labelRect2.height, 8, viewWidth);
                    tooltip2.timer = 90;
                    InputState.deactivate();
                    break;
                }
                case 10:
                    game.dialogLayer.createScene(32, 1, false);
                    InputState.deactivate();
                    break;
                case 11:
                    new GuildScreen().buildScreen();
                    InputState.deactivate();
                    break;
                case 12:
                    // The click sound plays before the player's own city opens, by server id and
                    // user id.
                    game.sound.playEffect(0);
                    MainScene.broadcastCityLevel(game.playerData.serverId, game.playerData.uid);
                    InputState.deactivate();
                    break;
                case 14:
                    new GuildListScreen().buildItems();
                    InputState.deactivate();
                    break;
                case 15:
                    game.dialogLayer.createScene(42, 1, false);
                    InputState.deactivate();
                    break;
                case 16:
                    // Unlike most cases this does not deactivate input again; it relies on the
                    // call made before the switch, since its action is above 0.
                    new OtherGuildForm().buildLayout(game.guilds.otherGuild.guildId);
                    break;
                case 18:
                    game.dialogLayer.createScene(61, 1, false);
                    InputState.deactivate();
                    break;
                // Actions 26 and 38 share one path: the click sound, then the recharge
                // check.
                case 26:
                case 38:
                    game.sound.playEffect(0);
                    TradeHistory.checkRechargeTarget();
                    InputState.deactivate();
                    break;
                case 27:
                    game.sound.playEffect(0);
                    new VillageScene().open();
                    InputState.deactivate();
                    break;
                // The tooltip template receives three values: current energy, the energy cap at this
                // level, and resource 6. For example, 3, 7 and 500 replace placeholder0,
                // placeholder1 and placeholder2 in that order.
                case 28: {
                    // Same values as the bar in onDraw: attribute 1 against energyCap at the
                    // player's level.
                    int townLevel = game.playerData.attributes.get(1);
                    int goldVal = game.playerData.attributes.get(6);
                    int playerLevel = game.getLevel();
                    int maxTownLevel = game.levels.energyCap(playerLevel);
                    TextString fmtText = ItemNames.itemName(1112502);
                    TextString levelStr = TextString.ofInt(townLevel);
                    TextString maxStr = TextString.ofInt(maxTownLevel);
                    TextString goldStr = TextString.ofInt(goldVal);
                    TextString tipText = fmtText
                            .replaceAll(game.placeholder0, levelStr)
                            .replaceAll(game.placeholder1, maxStr)
                            .replaceAll(game.placeholder2, goldStr);
                    Rect targetRect = this.frame.getRect(28);
                    AnchoredPopup tip = new AnchoredPopup();
                    tip.placeNear(tipText, targetRect.x, targetRect.y, targetRect.width, targetRect.height, 8, viewWidth);
                    // As in case 16, input was already deactivated before the switch.
                    tip.timer = 90;
                    break;
                }
                default:
                    break;
            }
        }
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 src, Event event) {
        Scene.removeChild(this, src, event);
    }

    @Override
    public final boolean isFinished() {
        return View2.isBlocked(this);
    }
}
