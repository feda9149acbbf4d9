/*
 * Type 0 reward that holds raw text. It has no label, since toText returns null. apply marks it
 * done and passes the text and callback to a new LoadingScene to parse.
 */
package brinetec.action3;

import brinetec.story.LoadingScene;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class MessageAction extends QuestReward {

    public TextString text;

    public MessageAction() {
        this.type = 0;
    }

    @Override
    public TextString toText() {
        return null;
    }

    @Override
    public void apply(Listener callback) {
        this.done = true;
        this.handler = callback;
        LoadingScene scene = new LoadingScene();
        scene.parseTemplate(this.text, callback);
    }
}
