/*
 * Turns a stored fight record into the result screen's fields, then shows that result as an
 * animated overlay. The record has an "Init" child with players A and B, plus a result child that
 * holds the win flag and optional rewards. loadData must run before onTransition, because it
 * creates info, whose visible flag selects the win or loss page. onTransition then hands both
 * callbacks and this scene to a new FightResultStep, which plays the animation and reports back
 * when it ends.
 */
package brinetec.fightresult;

import brinetec.arena.LevelSlot;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon.DungeonText;
import brinetec.transition.Transition;
import brinetec.pet.ConfigKeys;
import brinetec.result2.ProfileScreen;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;

public final class FightResultScene extends ProfileScreen
{
    public SessionData resultInfo = null;
    /**
     * Number put into the win message; only onTransition reads it.
     */
    public int rewardAmount;
    public int turn;
    public int score;

    public FightResultScene()
    {
        this.mode = 2;
    }

    @Override
    public void loadData(DataNode profile)
    {
        // One key object is reused by resetting its text, so each getInt/getText reads the key set
        // just above it; "uLv" and "uName" serve both A and B.
        GameState2 state = GameState2.getInstance();
        TextString keyText = new TextString();
        keyText.setValue("Init");
        DataNode rootProfile = profile.getChild(keyText);
        keyText.setValue("A");
        DataNode playerA = rootProfile.getChild(keyText);
        keyText.setValue("B");
        DataNode playerB = rootProfile.getChild(keyText);
        keyText.setValue("uId");
        int playerId = playerA.getInt(keyText);
        keyText.setValue("uLv");
        int playerLevel = playerA.getInt(keyText);
        int opponentLevel = playerB.getInt(keyText);
        keyText.setValue("uName");
        TextString nameA = playerA.getText(keyText);
        TextString nameB = playerB.getText(keyText);
        keyText.setValue("uAvatar");
        TextString avatarA = playerA.getText(keyText);
        // An empty avatar falls back to the "noavatar" name, for either player.
        if (GameState2.isEmpty(avatarA))
        {
            avatarA = new TextString("noavatar");
        }
        TextString avatarB = playerB.getText(keyText);
        if (GameState2.isEmpty(avatarB))
        {
            avatarB = new TextString("noavatar");
        }
        DataNode resultNode = profile.getChild(ConfigKeys.getResult());
        boolean won = resultNode.getBool(ConfigKeys.getWin());
        // the stored result is player A's; invert it when the local player is not A
        if (playerId != state.playerData.uid)
        {
            if (won)
            {
                won = false;
            }
            else
            {
                won = true;
            }
        }
        // money and reputation are optional; when a key is absent, gridX or gridY keeps whatever a
        // new LevelSlot starts with.
        this.stats = new LevelSlot();
        keyText = new TextString();
        keyText.setValue("money");
        if (resultNode.has(keyText))
        {
            this.stats.gridX = resultNode.getInt(keyText);
        }
        keyText.setValue("reputation");
        if (resultNode.has(keyText))
        {
            this.stats.gridY = resultNode.getInt(keyText);
        }
        // A's name and level go to playerName/level and B's to caption/priority whichever side is
        // local; only the win flag is adjusted for the local player.
        this.playerName = nameA;
        this.level = playerLevel;
        this.caption = nameB;
        this.priority = opponentLevel;
        this.info = new SessionData();
        this.info.profile = profile;
        // visible carries the local player's outcome, already inverted above when the local player
        // is B.
        this.info.visible = won;
        this.avatar = avatarA;
        this.subtitle = avatarB;
        this.isLeader = true;
    }

    @Override
    public void onTransition(Listener callback, Listener nextCallback)
    {
        // onFinish is what the step calls when its animation ends; fromScene receives
        // nextCallback.
        FightResultStep step = new FightResultStep();
        step.onFinish = callback;
        step.fromScene = nextCallback;
        step.owner = this;
        // Layout 106 is loaded into the step's own container; page 46 is the win page and 45 the
        // loss page, and FightResultStep.tick checks the same number to choose how the step ends.
        step.ui.load(106, -1);
        step.animation = step.ui.getLayout(106);
        if (this.info.visible)
        {
            step.animation.page = 46;
        }
        else
        {
            step.animation.page = 45;
            // On a loss, child 80 gets its image from the string stored under "tmfightfaild" in
            // the tile layer.
            Button2 button = (Button2)step.animation.getChild(80);
            TextString failKey = new TextString("tmfightfaild");
            button.image = step.game.tileLayer.getString(failKey, null);
        }
        step.animation.setBounds(0, 0, step.width, step.height);
        if (this.info.visible)
        {
            // rewardAmount is put in place of the placeholder in the win message; it must be set before
            // this runs, otherwise the int default 0 is shown.
            TextString amountText = TextString.ofInt(this.rewardAmount);
            TextString message = DungeonText.getText(1438188).replace(step.game.placeholder, amountText);
            ((CardSprite)step.animation.getChild(58)).text = message;
        }
        Transition transition = new Transition();
        // Fade-in from alpha 0 to 255, the reverse of the 255-to-0 fade in
        // FightResultStep.finishFight.
        Transition.init(transition, step, false, 6, 0, 255);
        // The step is presented at the origin, sized to the loaded animation.
        View2.present(step, transition, 0, 0, step.animation.width, step.animation.height);
    }
}
