/*
 * Runs the proposal dialog as a small state machine: in state 1 each clicked child id of
 * spriteNode opens a ring detail, the text editor, a close fade or a proposal confirmation, and
 * state 4 waits for the text editor to report back. The confirmation passes this scene to a
 * SendProposalAction, which reads friend, targetUser and proposalText, and ProposalResponseHandler
 * answers through closeWithFade or nextState. The tile layer pushed in the constructor is popped
 * again in dispose.
 */
package brinetec.proposal.flow;

import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.transition.Transition;
import brinetec.input.TextInput;
import brinetec.marriage.PairEntry;
import brinetec.marriage.TextHelper;
import brinetec.player.PlayerData;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * 求婚流程场景
 */
public final class ProposalScene extends Scene {

    /**
     * 默认构造器
     */
    public ProposalScene() {
        game.tileLayer.pushLayer();
        scene = game.createContainer();
        // Default proposal text
        proposalText = new TextString();
    }

    /**
     * 需要重写的虚函数
     */
    @Override
    public Rect getSlotBounds(int slot) {return null;}

    @Override
    public View2 findView(TextString name, boolean depth) {
        return findChild(this, name, depth);
    }

    @Override
    public void dispose() {
        scene.release();
        disposeChildren(this);
        game.tileLayer.popLayer();
        // Notified with null only after teardown, so the layer is already popped when it runs.
        if (null != finishListener) {
            finishListener.handle(null);
        }
    }

    /**
     * 渲染函数
     * 渲染求婚系列对话相对应的界面
     */
    @Override
    public void draw(Canvas2 canvas) {
        int mixedOpacity = Canvas2.mixOpacity(alpha, parentAlpha);
        spriteNode.x = (short)absX(this);
        spriteNode.y = (short)absY(this);
        spriteNode.alpha = mixedOpacity;
        spriteNode.draw(canvas);
        drawChildren(this, canvas);
    }

    /**
     * 重写的虚函数
     */
    @Override
    public void onEvent(Event event) {
        handleEvent(this, event);
    }

    /**
     * 重写的虚函数
     */
    @Override
    public void childEvent(View2 element, Event event) {
        handleChildEvent(this, element, event);
    }

    /**
     * 更新函数
     * 根据点击进行对话的跳转
     */
    @Override
    public void update() {
        updateChildren(this);
        // Polled in every state, so clicks made while state 4 waits are consumed and ignored.
        int id = spriteNode.pollClicked();
        // A state queued last frame or by ProposalResponseHandler takes effect before clicks are
        // handled; -1 means nothing is queued.
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
        }
        switch (state) {
            case 1:
                switch (id) {
                    case 30:
                    case 31:
                    case 32:
                        // Buttons 30 to 32 show ring entries 0 to 2, e.g. id 31 shows entry 1;
                        // buttons 37 to 39 below propose with the same entries.
                        sendNotice(id - 30);
                        break;
                    case 35:
                        TextInput.open(0, false, proposalText);
                        // The editor's result arrives later through game.taskId, so the scene
                        // waits in state 4.
                        nextState = 4;
                        break;
                    case 36:
                        game.sound.playEffect(0);
                        closeWithFade();
                        break;
                    case 37:
                    case 38:
                    case 39:
                        game.sound.playEffect(0);
                        sendProposal(id - 37);
                        break;
                }
                break;
            case 4:
                // Task 8 takes game.inputText and task 9 resets the text to empty; both clear
                // taskId so they are handled once, and any other value keeps waiting.
                switch (game.taskId) {
                    case 8:
                        game.taskId = -1;
                        proposalText = game.inputText;
                        proposalText = proposalText.trim();
                        // Checked after trimming: 129 characters are rejected with a popup and the
                        // text emptied, while 128 are kept and shown on nameWidget.
                        if (proposalText.length() > 128) {
                            proposalText = new TextString();
                            new CardPopup().showVariant(TextTable.get(1456242), 6, 1, null);
                        } else {
                            nameWidget.text = proposalText;
                        }
                        nextState = 1;
                        break;
                    case 9:
                        game.taskId = -1;
                        nextState = 1;
                        proposalText = new TextString();
                        break;
                }
                break;
        }
        finishUpdate(this);
    }

    /**
     * 触摸响应入口
     */
    @Override
    public void childTouch(View2 element, Event event) {
        handleChildTouch(this, element, event);
    }

    /**
     * 判断是否刷新
     */
    @Override
    public boolean needsRefresh() {
        return checkRefresh(this);
    }

    /**
     * Keeps the chosen entry in friend because confirming later sends friend.pairId; when
     * pairCount exceeds player attribute 0 only a notice dialog appears, otherwise a confirm
     * dialog fills its two placeholders with pairCount and label.
     */
    private void sendProposal(int index) {
        friend = (PairEntry)game.lifeSkillState.ringRewards.get(index);
        int chatCount = game.playerData.attributes.get(0);
        if (friend.pairCount > chatCount) {
            new DialogWindow().show(
                    game.texts.common.proposalTitle,
                    TextTable.getTextByIndex(922050),
                    3,
                    null
            );
        } else {
            DialogWindow dialog = new DialogWindow();
            SendProposalAction action = new SendProposalAction();
            action.owner = this;
            action.mode = 1;// send proposal
            TextString content = TextHelper.getText(1242665)
                    .replaceAll(game.placeholder0, TextString.ofInt(friend.pairCount))
                    .replaceAll(game.placeholder1, friend.label);
            dialog.showWithCancel(
                    game.texts.common.proposalTitle,
                    content,
                    3,
                    action,
                    null);
        }
    }

    private void sendNotice(int index) {
        PairEntry entry = (PairEntry)game.lifeSkillState.ringRewards.get(index);
        new DialogWindow().show(
                game.texts.common.ringTitle,
                entry.detail,
                3,
                null
        );
    }

    /**
     * Sets up a transition on this scene and lets the parent run it; called by button 36 and by a
     * successful 9802 response.
     */
    public void closeWithFade() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.startTransition(this, transition);
    }

    public CardSprite nameWidget;
    public Layout spriteNode;
    public Container scene;
    public TextString proposalText;
    public PairEntry friend;
    /**
     * Must be set before a proposal is confirmed, since SendProposalAction sends its uid.
     */
    public PlayerData targetUser;
    public Listener finishListener;
}
