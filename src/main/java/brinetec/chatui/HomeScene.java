/*
 * A chat bar that sits at the bottom of the screen. open() splits layout 137 into two parts: a
 * header on page 0 with the chat controls, and a footer copy on page 1 with the handle. Both parts
 * are drawn at the bar's screen position. update() reacts to clicks on either part. The handle
 * slides the bar off screen or back on with a Clip animation. Header code 30 builds and shows a
 * full ChatScene. While the bar is on screen, input is active and the bar is not sleeping, it
 * polls for messages at most once per 60 time units.
 */
package brinetec.chatui;

import brinetec.chat.ChatText;
import brinetec.chat2.ChatSender;
import brinetec.config.GameState2;
import brinetec.widget.CardSprite;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.InputPanel;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.anim.Clip;
import brinetec.transition.Transition;

public final class HomeScene extends View2 {

    /**
     * The field initializer sets nullElement, and the constructor then replaces it with the shared
     * GameState2 instance.
     */
    public GameState2 game = (GameState2) nullElement;
    public Container sceneView;
    public Layout headerView;
    public Layout footerView;
    public CardSprite chatIcon;
    public Listener previousScene;
    public Listener nextScene;

    /**
     * The earliest calendarEnd time after which the next poll may run. It starts at 0, so the
     * first eligible update polls at once.
     */
    public int nextCheckTime;
    /**
     * hideScene sets this and showScene clears it. While it is true, update skips polling.
     */
    public boolean sleeping;

    public HomeScene() {
        game = GameState2.getInstance();
        overlay = true;
        sceneView = game.createContainer();
    }

    /**
     * Builds the chat bar at the bottom of the screen and makes it the game's overlay, which full
     * screens switch off: layout 137, page 0 the bar (30 opens the chat, 31 the indicator) and
     * page 1 its handle (2 hides or shows the bar).
     */
    public static HomeScene open(Scene parent) {
        HomeScene bar = new HomeScene();
        bar.sceneView.load(137, -1);
        // The footer is a copy of layout 137, so it can stay on page 1 while the original shows
        // page 0 as the header.
        bar.footerView = bar.sceneView.getLayout(137).copy();
        bar.footerView.page = 1;
        bar.headerView = bar.sceneView.getLayout(137);
        bar.headerView.page = 0;
        bar.headerView.layout();
        bar.chatIcon = (CardSprite) bar.headerView.findWidget(31);
        // Only the header is laid out, and the bar's size is taken from the header.
        bar.width = bar.headerView.width;
        bar.height = bar.headerView.height;
        // This puts the bar's bottom edge on the layout's bottom. For example, a layout height of
        // 800 and a bar height of 60 give y = 740.
        bar.y = ScreenMetrics.getLayoutHeight() - bar.height;
        Scene.addChild(parent, bar, null);
        bar.game.overlay = bar;
        bar.game.chatBarVisible = true;
        return bar;
    }

    @Override
    public void release() {
        sceneView.release();
    }

    @Override
    public void draw(Canvas2 canvas) {
        // Despite its name, scaledWidth holds the blended alpha, and both pages are drawn with
        // this value.
        int scaledWidth = Canvas2.blendAlpha(alpha, parentAlpha);
        headerView.x = (short) View2.screenX(this);
        headerView.y = (short) View2.screenY(this);
        headerView.alpha = scaledWidth;
        headerView.draw(canvas);

        // The chat icon's frame follows the chat state's indicator each draw. Its animation
        // advances only when one is attached.
        chatIcon.frame = game.chatState.indicatorFrame;

        if(chatIcon.animation != null) {
            chatIcon.animation.update();
        }

        footerView.alpha = scaledWidth;
        footerView.draw(canvas);
    }

    @Override
    public void animate(Event event) {
        View2.animate(this, event);
    }

    @Override
    public void update() {
        View2.updateBase(this);

        // While a slide animation runs, neither page is updated, so clicks and polling wait until
        // the animation ends.
        if(View2.isAnimating(this)) {
            return;
        }

        int footerState = footerView.update();
        int headerState = headerView.update();

        // Each page's update returns a widget code. A positive code deactivates the click before
        // the code is handled.
        if(InputState.isClicked()) {
            if(footerState > 0) {
                InputState.deactivate();
            }

            switch(footerState) {
                case 2:
                    if(!View2.isAnimating(this)) {
                        // Hidden means y is at least the layout height, because hideScene slides
                        // to layoutHeight and showScene slides to layoutHeight - height.
                        int layoutHeight = ScreenMetrics.getLayoutHeight();

                        // below the screen edge means the bar is hidden
                        if(y >= layoutHeight) {
                            showScene();
                        } else {
                            hideScene();
                        }
                    }
                    break;
            }

            if(headerState > 0) {
                InputState.deactivate();
            }

            switch(headerState) {
                case 30:
                    // Code 30 builds the chat scene here from the same layout 137, on page 2. The
                    // stored previous and next listeners become its open and logout tasks.
                    ChatScene chatScene = new ChatScene();
                    Listener previousScene = this.previousScene;
                    Listener nextScene = this.nextScene;
                    chatScene.pollTask = null;
                    chatScene.openTask = previousScene;
                    chatScene.logoutTask = nextScene;
                    chatScene.Game.chatState.opened = true;
                    chatScene.skinLoader.load(137, -1);
                    chatScene.layout = chatScene.skinLoader.getLayout(137);
                    chatScene.layout.page = 2;
                    // The layout is stretched to the chat scene's full size before its widgets and
                    // rects are looked up.
                    chatScene.layout.width = (short) chatScene.width;
                    chatScene.layout.height = (short) chatScene.height;
                    chatScene.sendButton = (Button) chatScene.layout.findWidget(18);
                    chatScene.cancelButton = (Button) chatScene.layout.findWidget(32);
                    chatScene.voiceButton = (Button) chatScene.layout.findWidget(5);
                    chatScene.emojiButton = (Button) chatScene.layout.findWidget(21);
                    chatScene.menuButton = (Button) chatScene.layout.findWidget(22);
                    chatScene.hornLabel = (Label) chatScene.layout.findWidget(23);
                    chatScene.origin = chatScene.layout.getRect(6);
                    chatScene.bounds = chatScene.layout.getRect(18);
                    // Rect 20 places the tab strip. The strip keeps that rect's height, but its
                    // width comes from its content.
                    Rect shortcutBounds = chatScene.layout.getRect(20);
                    ChatOpenHandler handler = new ChatOpenHandler();
                    handler.scene = chatScene;
                    handler.action = 0;
                    // The first tab is a fixed text. A second tab is added only when the guild
                    // stats count is positive, so the strip has one or two tabs.
                    ObjectList chatOptions = new ObjectList();
                    chatOptions.add(ChatText.getText(994273));
                    if(chatScene.Game.guilds.stats.count > 0) {
                        chatOptions.add(chatScene.Game.texts.strings.chatOptionLabel);
                    }
                    InputPanel inputArea = new InputPanel();
                    inputArea.show(true);
                    chatScene.tabArea = new SnapScrollArea();
                    SnapScrollArea.init(chatScene.tabArea, true, chatOptions, inputArea, handler);
                    chatScene.tabArea.scrollbarWidth = 0; // scrollbarWidth
                    chatScene.tabArea.spacing = 1; // spacing
                    chatScene.tabArea.x = shortcutBounds.x;
                    chatScene.tabArea.y = shortcutBounds.y;
                    // The content size is applied before the height is set, and the resulting
                    // strip width becomes the chat scene's minimum width.
                    chatScene.tabArea.applyContentSize();
                    chatScene.minWidth = chatScene.tabArea.width;
                    chatScene.tabArea.height = shortcutBounds.height;
                    chatScene.tabArea.scrollOffset = 0; // scrollOffset
                    // The selected tab is restored from chatState.offset.
                    chatScene.tabArea.selectedIndex = chatScene.Game.chatState.offset;
                    Scene.addChild(chatScene, chatScene.tabArea, null);
                    chatScene.openInput();
                    Transition t = new Transition();
                    // The chat scene fades in from 0 to 255. previousScene also serves as the
                    // transition's listener.
                    Transition.init(t, chatScene, false, 6, 0, 255);
                    t.listener = previousScene;
                    View2.show(chatScene, t, 0, 0, chatScene.width, chatScene.height);
                    break;
            }
        }

        int layoutHeight = ScreenMetrics.getLayoutHeight();
        // Polling needs the bar's top to be above the layout height, meaning the bar is at least
        // partly on screen, and input to be active.
        if(y < layoutHeight && InputState.isActive() != false) {
            int now = game.calendarEnd.currentTime();
            // For example, a poll at now = 1000 sets nextCheckTime to 1060, so the next poll needs
            // now to be greater than 1060.
            if(!sleeping && nextCheckTime < now) {
                ChatSender.pollMessages();
                nextCheckTime = now + 60;
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return View2.isAnimating(this);
    }

    @Override
    public Rect getRect(int index) {
        return null;
    }

    @Override
    public View2 findView(TextString name, boolean visible) {
        // The bar reports no named views to lookups.
        return null;
    }

    public void hideScene() {
        // Marks the bar hidden and asleep, then slides it from its current y down to layoutHeight.
        // Only y changes.
        game.chatBarVisible = false;
        sleeping = true;
        Clip clip = new Clip();
        int layoutHeight = ScreenMetrics.getLayoutHeight();
        Clip.init(clip, this, false, 6,
                x, y, width, height,
                x, layoutHeight, width, height);
        View2.animate(this, clip);
    }

    public void showScene() {
        // Clearing sleeping lets polling resume once the bar's top is back above the layout
        // height.
        game.chatBarVisible = true;
        sleeping = false;
        Clip clip = new Clip();
        // The target y puts the bar's bottom on the layout's bottom edge, the same place open()
        // uses.
        int layoutHeight = ScreenMetrics.getLayoutHeight() - height;
        Clip.init(clip, this, false, 6,
                x, y, width, height,
                x, layoutHeight, width, height);
        View2.animate(this, clip);
    }
}
