/*
 * Runs when the player confirms a proposal dialog. With mode 1 it builds the request fields uId2,
 * ring and msg from the owner scene and sends them as a user/couple/propose request with code
 * 9802. A ProposalResponseHandler bound to the same scene handles the reply. Any other mode does
 * nothing.
 */
package brinetec.proposal.flow;

import brinetec.wedding2.WeddingApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.marriage.TextHelper;
import brinetec.player.PlayerData;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;

/**
 * 发送命令行为
 */
public final class SendProposalAction extends Listener {

    /**
     * 重写的虚函数
     */
    @Override
    public void handle(Element element) {
        switch (mode) {
            case 1:
            {
                ProposalScene proposalScene = owner;
                // A non-empty custom text is sent as is; otherwise one of two default texts,
                // chosen by whether the player's sex is 2, has placeholder0 replaced with the
                // player's user name.
                TextString fs = (proposalScene.proposalText.length() > 0)
                        ? proposalScene.proposalText
                        : (proposalScene.game.playerData.sex == 2 ? TextHelper.getText(1242660) : TextHelper.getText(1242646))
                                .replaceAll(proposalScene.game.placeholder0, proposalScene.game.playerData.userName);
                ProposalResponseHandler responseHandler = new ProposalResponseHandler();
                responseHandler.owner = proposalScene;
                WeddingApi api = proposalScene.game.mapNodes.weddingApi;
                PlayerData player = proposalScene.targetUser;
                int ring = proposalScene.friend.pairId;
                GameState2 gameState = GameState2.getInstance();
                TextString user = new TextString("user");
                TextString couple = new TextString("couple");
                TextString propose = new TextString("propose");
                DataNode data = new DataNode();
                TextString key = new TextString("uId2");
                data.put(key, player.uid);
                key.setValue("ring");
                data.put(key, ring);
                key.setValue("msg");
                data.put(key, fs);
                GameState gs = GameState.getInstance();
                gameState.mapNodes.sendRequest(gs.serverHost, user, couple, propose, 9802, data, true, true, true, responseHandler);
            }
                break;
        }
    }


    // indicate what to do when confirming
    // 1: send proposal
    public int mode;
    /**
     * Must be set before handle runs; ProposalScene.sendProposal assigns it.
     */
    public ProposalScene owner = (ProposalScene) SendProposalAction.nullElement;
}
