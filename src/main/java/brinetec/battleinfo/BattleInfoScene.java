/*
 * Builds and presents the battle result screen from a summary filled by BattleInfoParser.
 * onTransition creates a BattleScene on layout 54 and wires the two listeners as its back and
 * retry callbacks. It then picks the layout page and the text for child 4 from info.visible and
 * from whether the local player's uid is the attacker, the defender or neither. When hasReward is
 * set, the reward text replaces that choice.
 */
package brinetec.battleinfo;

import brinetec.config.GameState2;
import brinetec.csfight.FightText;
import brinetec.transition.Transition;
import brinetec.result2.SimpleScreen;
import brinetec.text4.TextLookup;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;

public final class BattleInfoScene extends SimpleScreen {

	/**
	 * BattleInfoParser leaves this true only when the local uid is the attacker while info.visible
	 * is true, or the defender while it is false.
	 */
	public boolean hasReward;
	public RewardInfo reward;
	public int attackerId;
	public int defenderId;

	public BattleInfoScene() {
		mode = 0;
	}

	@Override
	public final void onTransition(final Listener cb1, final Listener cb2) {
		BattleScene scene = new BattleScene();
		scene.backCallback = cb1;
		scene.retryCallback = cb2;
		scene.battleInfo = this;
		scene.scene.load(54, -1);
		scene.layout = scene.scene.getLayout(54);

		CardSprite label = null;
		TextString tip = new TextString("");
		if(this.info.visible) {
			// Page 6 is used when the local player is on the side info.visible points to, or is a
			// bystander; page 7 is used when the local player is on the other side.
			if(this.attackerId == scene.game.playerData.uid) {
				scene.layout.page = 6;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050362);
			} else if(this.defenderId == scene.game.playerData.uid) {
				scene.layout.page = 7;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050363);
			} else {
				scene.layout.page = 6;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050364);
				tip = this.playerName.append2(tip);
			}
		} else {
			if(this.attackerId == scene.game.playerData.uid) {
				scene.layout.page = 7;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050363);
			} else if(this.defenderId == scene.game.playerData.uid) {
				scene.layout.page = 6;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050362);
			} else {
				scene.layout.page = 6;
				label = (CardSprite) scene.layout.findChild(4);
				tip = TextLookup.getTextById(1050364);
				tip = this.caption.append2(tip);
			}
		}

		if(this.hasReward) {
			RewardInfo reward = this.reward;
			GameState2 gameState = GameState2.getInstance();
			TextString rewardText = FightText.getText(1136537);
			TextString stone = TextString.ofInt(reward.stone);
			TextString money = TextString.ofInt(reward.money);
			// Fills the two placeholders with the stone and money amounts, e.g. stone 3 and money
			// 500 put 3 and 500 into the reward text, and this overwrites the tip chosen above.
			tip = rewardText.replaceAll(gameState.placeholder0, stone).replaceAll(gameState.placeholder1, money);
		}
		label.text = tip;

		scene.layout.setArea(0, 0, scene.width, scene.height);
		Transition trans = new Transition();
		// The presenting transition; BattleScene closes with the flag true and the 0 and 0xff
		// values swapped.
		Transition.configure(trans, scene, false, 6, 0, 0xff);
		View2.present(scene, trans, 0, 0, scene.layout.width, scene.layout.height);
	}

}
