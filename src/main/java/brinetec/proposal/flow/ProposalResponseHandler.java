/*
 * Handles server replies for the proposal scene and acts on its owner. A successful code 9802
 * reply (the code SendProposalAction sends) fades the scene out. A successful 9805 reply moves the
 * scene to state 1. Any non-zero status shows an error dialog with res.path as its message.
 */
package brinetec.proposal.flow;

import brinetec.ui.dialog.DialogWindow;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

/**
 * 求婚响应处理器
 */
public final class ProposalResponseHandler extends Action {

    /**
     * 重写的虚函数
     */
    @Override
    public void onStep(int step) { }

    /**
     * 重写的虚函数
     */
    @Override
    public void onResponse(Response res) {
        switch (res.code) {
            case 9802:
                if (res.status == 0) {
                    ProposalScene proposalScene = owner;
                    proposalScene.closeWithFade();
                } else {
                    new DialogWindow().show(
                            owner.game.texts.common.errorTitle,
                            res.path,
                            3,
                            null);
                }
                break;
            case 9805:
                if (res.status == 0) {
                    // Deferred through nextState so ProposalScene.update applies it on its next
                    // frame.
                    owner.nextState = 1;
                } else {
                    new DialogWindow().show(
                            owner.game.texts.common.errorTitle,
                            res.path,
                            3,
                            null);
                }
                break;
        }
    }

    public ProposalScene owner = (ProposalScene) ProposalResponseHandler.nullElement;
}
