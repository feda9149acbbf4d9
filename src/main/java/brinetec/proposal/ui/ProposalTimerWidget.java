/*
 * Shows queued ring notices one at a time as a banner. Whenever no notice is active, update takes
 * the first entry from lifeSkillState.pendingNotify. Draw renders the notice and counts its
 * lifetime, clearing it once the count passes durationTicks so the next update can take the
 * following entry. Proposal notices get a ring icon; wedding notices that have not yet started
 * show button 14, which requests the ceremony when clicked.
 */
package brinetec.proposal.ui;

import brinetec.config.GameState2;
import brinetec.marriage.Marriage;
import brinetec.marriage.RingEntry;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.wedding4.WeddingScreen;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * 求婚计时器UI控件
 * 显示求婚或婚礼的提示
 */
public final class ProposalTimerWidget extends View2 {

    /**
     * 默认构造器
     */
    public ProposalTimerWidget() {
        overlay = true;
        GameState2 gs = GameState2.getInstance();
        container = gs.createContainer();
        container.load(162, -1);
        spriteGroup = container.getLayout(162);
        spriteGroup.page = 7;
        // Sprites in this list are indexed by a proposal's ring number when picking the banner
        // icon.
        entries = spriteGroup.resources.getList(6);
        animHandle = (Button)spriteGroup.getChild(14);
        animHandle.visible = false;
    }

    /**
     * 需要重写的虚函数
     */
    @Override
    public Rect getSlotBounds(int slot) {return null;}

    @Override
    public View2 findView(TextString name, boolean depth) {return null;}

    @Override
    public void dispose() {
    }

    /**
     * 渲染函数
     * 用于渲染求婚计时器，如果无求婚信息则不渲染自身
     */
    @Override
    public void draw(Canvas2 canvas) {
        // Nothing is drawn, and no ticks are counted, while no notice text is set.
        if (!GameState2.isEmpty(proposerText)) {
            int mixedOpacity = Canvas2.mixOpacity(alpha, parentAlpha);
            spriteGroup.x = (short)absX(this);
            spriteGroup.y = (short)absY(this);
            spriteGroup.alpha = mixedOpacity;
            spriteGroup.width = (short)width;
            spriteGroup.height = (short)height;
            canvas.fillRect(
                    spriteGroup.x, spriteGroup.y,
                    spriteGroup.width, spriteGroup.height,
                    Integer.MIN_VALUE
            );
            spriteGroup.draw(canvas);
            // The banner is built on the first frame of each notice and cleared on expiry, so its
            // position stays fixed at where the widget was on that first frame.
            if (null == banner) {
                // Lay out the text once and center it horizontally
                banner = new Arranger();
                banner.setSize(
                        width,
                        height
                );
                banner.setStyle(
                        height,
                        0, 0,
                        -170,
                        -16777216,
                        0, 6, 14
                );
                banner.setText(proposerText);
                banner.layout();
                bannerPos = new Point2();
                bannerPos.x = spriteGroup.x + (width - banner.width) / 2;
                bannerPos.y = spriteGroup.y;
            }
            banner.draw(canvas, bannerPos.x, bannerPos.y);
            if (null != icon) {
                // The same value goes to both size arguments and shrinks as the icon widens, e.g.
                // 3000 for a 100-pixel icon; the icon sits 20 pixels left of the banner,
                // vertically centered.
                int diameter = 300000 / icon.getWidth();
                int cx = bannerPos.x - 15 - 5;
                int cy = bannerPos.y + height / 2;
                canvas.drawSprite(icon, cx, cy, 0, false, diameter, diameter, -1);
            }
            // Counting starts at 0 and is checked before the increment, so a notice with
            // durationTicks 60 is drawn 62 times; clearing proposal lets update dequeue the next
            // entry.
            if (elapsedTicks > durationTicks) {
                proposal = null;
                proposerText = null;
                banner = null;
                icon = null;
            }
            elapsedTicks++;
        }
    }

    /**
     * 触摸响应入口
     */
    @Override
    public void onEvent(Event event) {
        queueEvent(this, event);
    }

    /**
     * 更新函数
     * 用于更新求婚计时器的状态，监听对其的操作，并根据时间变更自身的显示状态
     */
    @Override
    public void update() {
        GameState2 gs = GameState2.getInstance();
        RingEntry entry;
        // A new notice is only taken once the current one has expired in draw.
        if (null == proposal) {
            // Take the next pending notice, if any
            Marriage notices = gs.lifeSkillState;
            if (notices.pendingNotify.size() > 0) {
                entry = (RingEntry)notices.pendingNotify.get(0);
                // Entries leave the queue as soon as they are taken, including wedding entries
                // dropped below.
                notices.pendingNotify.removeAt(0);
            } else {
                entry = null;
            }
            proposal = entry;
            if (null != proposal) {
                animHandle.visible = false;
                // Display the corresponding style based on the proposal/wedding type
                durationTicks = 60;
                if (proposal.type.matches(gs.lifeSkillState.proposeType)) {
                    icon = (Sprite)entries.get(proposal.ring);
                } else if (proposal.type.matches(gs.lifeSkillState.weddingType)) {
                    // A wedding notice is kept only while weTime lies after calendarEnd; a past
                    // wedding is discarded without being shown, and the next entry is tried on the
                    // following update.
                    if (gs.calendarEnd.getTime() < proposal.weTime) {
                        animHandle.visible = true;
                        durationTicks = 150;
                    } else {
                        proposal = null;
                    }
                }
                // Types other than proposal and wedding are still shown, for 60 ticks and with no
                // icon.
                if (null != proposal) {
                    proposerText = proposal.buildLabel();
                    elapsedTicks = 0;
                    cycleCount = 0;
                    alpha = 255;
                }
            }
        }
        int id = spriteGroup.pollClicked();
        boolean touched = InputState.isClicked();
        // Button 14 only acts on a click while visible and while the current notice is still an
        // upcoming wedding, rechecked here because time may have passed since it was queued.
        if (touched) switch (id) {
            case 14:
                if (animHandle.visible) {
                    Marriage lifeSkillState = gs.lifeSkillState;
                    if (null != proposal
                            && proposal.type.matches(lifeSkillState.weddingType)
                            && proposal.weTime > gs.calendarEnd.getTime()
                            ) {
                        WeddingScreen.requestCeremony(proposal.chatId);
                        InputState.deactivate();
                    }
                }
                break;
        }
        updateView(this);
    }

    /**
     * 判断是否刷新
     */
    @Override
    public boolean needsRefresh() {
        return checkRefresh(this);
    }

    // number of ticks the notice has been shown
    public int elapsedTicks;
    // number of ticks after which the notice stops showing
    public int durationTicks;
    public int cycleCount;
    public int alpha;
    public RingEntry proposal;
    public TextString proposerText;
    public Arranger banner;
    public Sprite icon;
    public Point2 bannerPos;
    public ObjectList entries = null;
    public Container container;
    public Layout spriteGroup;
    public Button animHandle;
}
