/*
 * Keeps the looping status sprites shown on one battler panel, at most one per effect type.
 * addNewEffects starts an effect when a UnitConfig flag is 1, and removeEndedEffects drops effects
 * whose flag is 0. refreshLayout places the sprites on the panel's animation point. Every add or
 * remove changes both the effects list and the panel's sprite map, so panel must hold a real
 * Battler before any call.
 */
package brinetec.battle8;

import brinetec.base.Element;
import brinetec.buff.BuffState;
import brinetec.graphics.Board;
import brinetec.unit.UnitConfig;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class StatusEffects extends Element {
	public Battler panel = (Battler) nullElement;

	/**
	 * BuffState entries, where slot is the effect type and effect is the sprite that is also held
	 * in the panel's sprite map.
	 */
	public ObjectList effects = null;

	public int effectCount;

	/** Frames left of the hit the panel is playing; counted down by the battler. */
	public int timer;

	public StatusEffects() {
		effects = new ObjectList();
	}

	/**
	 * Scans linearly for the first entry with this type and removes it from both the list and the
	 * sprite map; if no entry matches, nothing changes.
	 */
	private void removeEffect(int type) {
		int count = effects.size();
		int i = 0;
		BuffState result;
		while (true) {
			if (i >= count) {
				result = null;
				break;
			}
			result = (BuffState) effects.get(i);
			if (result.slot == type) {
				break;
			}
			i++;
		}

		if (result != null) {
			effects.remove(result);
			panel.sprites.map.remove(result.effect);
		}
	}

	/**
	 * Several types share one file, and a type with no case keeps the initial name.
	 */
	private void addEffect(int type) {
		TextString name = new TextString("xuanyun");

		switch (type) {
			case 0:
				name = new TextString("xuanyun");
				break;
			case 1:
				name = new TextString("shuimian");
				break;
			case 2:
				name = new TextString("zhongdu");
				break;
			case 3:
				name = new TextString("mabi");
				break;
			case 4:
				name = new TextString("zhongdu");
				break;
			case 5:
				name = new TextString("zhongdu");
				break;
			case 6:
				name = new TextString("hunluan");
				break;
			case 7:
				name = new TextString("hudun");
				break;
			case 8:
				name = new TextString("xuanyun");
				break;
			case 9:
				name = new TextString("zhongdu");
				break;
			case 10:
				name = new TextString("fengYin");
				break;
			case 11:
				name = new TextString("shiFuHuDun");
				break;
			case 12:
				name = new TextString("bingDong");
				break;
			case 13:
				name = new TextString("jiaGong");
				break;
			case 14:
				name = new TextString("jiaFang");
				break;
			case 15:
				name = new TextString("jiaGF");
				break;
			case 16:
				name = new TextString("jiangGong");
				break;
			case 17:
				name = new TextString("jiangFang");
				break;
			case 18:
				name = new TextString("jiangGF");
				break;
			case 19:
				name = new TextString("shiming");
				break;
			case 20:
				name = new TextString("shihua");
				break;
			default:
				break;
		}

		// Dropping the old sprite first keeps one sprite per type, so a repeated add replaces the
		// sprite instead of stacking a second one.
		removeEffect(type);

		Board effect = this.panel.sprites.loadDefFile(name);
		this.panel.sprites.map.add(effect);
		effect.setPosition(this.panel.animation.display, this.panel.animation.uiPool);
		effect.loopMode = 1;

		BuffState state = new BuffState();
		state.effect = effect;
		state.slot = type;
		effects.add(state);
	}

	/**
	 * Sprites leave the map before the list is emptied; clearing only the list would leave them
	 * drawn with no entry left to remove them.
	 */
	public final void clearAll() {
		int count = effects.size();
		for (int i = 0; i < count; ++i) {
			BuffState state = (BuffState) effects.get(i);
			this.panel.sprites.map.remove(state.effect);
		}
		effects.clear();
	}

	/**
	 * A negative x keeps the animation point. Otherwise only the horizontal position is replaced,
	 * and the vertical position just set is kept.
	 */
	public final void refreshLayout(int x) {
		int count = effects.size();
		for (int i = 0; i < count; ++i) {
			BuffState state = (BuffState) effects.get(i);
			state.effect.setPosition(this.panel.animation.display, this.panel.animation.uiPool);
			if (x >= 0) {
				state.effect.setPosition(x, state.effect.posY);
			}
			state.effect.update();
		}
	}

	/**
	 * Each flag is checked on its own, so several effects can end in one call.
	 */
	public final void removeEndedEffects(UnitConfig unit) {
		if (unit.maBi == 0) {
			removeEffect(0);
		}
		if (unit.hp == 0) {
			removeEffect(1);
		}
		if (unit.mana == 0) {
			removeEffect(2);
		}
		if (unit.fengYin == 0) {
			removeEffect(10);
		}
		if (unit.maBiType == 0) {
			removeEffect(3);
		}

		if (unit.skillId == 0) {
			removeEffect(6);
		}
		if (unit.huDun == 0) {
			removeEffect(7);
		}
		if (unit.link == 0) {
			removeEffect(8);
		}
		if (unit.jf == 0) {
			removeEffect(9);
		}
		if (unit.shiFuHuDun == 0) {
			removeEffect(11);
		}
		if (unit.dong == 0) {
			removeEffect(12);
		}
		if (unit.reserved2 == 0) {
			removeEffect(14);
		}
		if (unit.reserved3 == 0) {
			removeEffect(15);
		}
		if (unit.reserved4 == 0) {
			removeEffect(16);
		}
		if (unit.reserved5 == 0) {
			removeEffect(17);
		}
		if (unit.reserved6 == 0) {
			removeEffect(18);
		}
		if (unit.shiMing == 0) {
			removeEffect(19);
		}
		if (unit.shiHua == 0) {
			removeEffect(20);
		}
	}

	/**
	 * Each call adds a sprite only for the first flag equal to 1 in this order. The pgfg, huiFu,
	 * link, jf and reserved1 branches add nothing but still stop every later check.
	 */
	public final void addNewEffects(UnitConfig unit) {
		if (unit.maBi == 1) {
			addEffect(0);
		} else if (unit.hp == 1) {
			addEffect(1);
		} else if (unit.mana == 1) {
			addEffect(2);
		} else if (unit.maBiType == 1) {
			addEffect(3);
		} else if (unit.pgfg == 1 || unit.huiFu == 1) {
			// no icon for these states
		} else if (unit.skillId == 1) {
			addEffect(6);
		} else if (unit.huDun == 1) {
			addEffect(7);
		} else if (unit.link == 1 || unit.jf == 1) {
			// no icon for these states
		} else if (unit.fengYin == 1) {
			addEffect(10);
		} else if (unit.shiFuHuDun == 1) {
			addEffect(11);
		} else if (unit.dong == 1) {
			addEffect(12);
		} else if (unit.reserved1 == 1) {
			// no icon for this state
		} else if (unit.reserved2 == 1) {
			addEffect(14);
		} else if (unit.reserved3 == 1) {
			addEffect(15);
		} else if (unit.reserved4 == 1) {
			addEffect(16);
		} else if (unit.reserved5 == 1) {
			addEffect(17);
		} else if (unit.reserved6 == 1) {
			addEffect(18);
		} else if (unit.shiMing == 1) {
			addEffect(19);
		} else if (unit.shiHua == 1) {
			addEffect(20);
		}
	}
}
