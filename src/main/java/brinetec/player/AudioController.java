/*
 * Maps numeric effect ids and background-music ids to sound file paths and hands them to
 * SoundPlayer, gated by the soundOn and musicOn switches. playEffect is the main effect entry, and
 * play is an alias for it. playBgMusic remembers the last requested index in bgMusicIndex, so
 * asking for the same index again does nothing. start and stop pass straight through to
 * SoundPlayer's resume and stop.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;

public final class AudioController extends Element
{
	/**
	 * Last index passed to playBgMusic. The value -1 means none yet, so the first call with any
	 * index of 0 or above goes ahead.
	 */
	public int bgMusicIndex = -1;
	public boolean musicOn = true;
	public boolean soundOn = true;

	/**
	 * Picks a path and a volume for effectId and plays it only when soundOn is true. With soundOn
	 * false, nothing is built or played.
	 */
	public final void playEffect(int effectId) {
		// Volume kept by the cases that set none of their own. For example, effect 0 plays at 80,
		// effect 15 at 60 and effect 42 at 100.
		int volume = 80;
		if(soundOn)
		{
			TextString path = new TextString();
			switch(effectId)
			{
			case 0:
				path.setValue("sound/snd_eff_click.wav");
				break;
			case 1:
			case 4:
			case 11:
			case 12:
			case 14:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			// The listed ids, and any id without its own case, set no path and only raise the
			// volume to 100.
			default:
				volume = 100;
				break;
			case 2:
				path.setValue("sound/snd_eff_land.wav");
				break;
			case 3:
				path.setValue("sound/snd_eff_relive.wav");
				break;
			case 5:
				path.setValue("sound/snd_eff_moneyII.wav");
				break;
			case 6:
				path.setValue("sound/snd_eff_crop.wav");
				break;
			case 7:
				path.setValue("sound/snd_eff_build.wav");
				break;
			case 8:
				path.setValue("sound/snd_eff_getgoods.wav");
				break;
			case 9:
				path.setValue("sound/snd_eff_putgoods.wav");
				break;
			case 10:
				path.setValue("sound/snd_eff_lvUp.wav");
				break;
			case 13:
				path.setValue("sound/snd_eff_error.wav");
				break;
			case 15:
				path.setValue("sound/snd_q_eff_radar_pet.wav");
				volume = 60;
				break;
			case 17:
				path.setValue("sound/snd_q_eff_match_win.wav");
				volume = 100;
				break;
			case 23:
				path.setValue("sound/snd_q_eff_dust_fly.wav");
				volume = 100;
				break;
			case 42:
				path.setValue("sound/attack.mp3");
				volume = 100;
				break;
			case 43:
				path.setValue("sound/mofa.mp3");
				volume = 100;
				break;
			case 44:
				path.setValue("sound/jueji.mp3");
				volume = 100;
				break;
			case 45:
				path.setValue("sound/gedang.wav");
				volume = 100;
				break;
			case 46:
				path.setValue("sound/shanbi.wav");
				volume = 100;
				break;
			case 47:
				path.setValue("sound/win.mp3");
				volume = 100;
				break;
			case 48:
				path.setValue("sound/lose.mp3");
				volume = 100;
				break;
			case 49:
				path.setValue("sound/snd_eff_dice.wav");
				volume = 100;
				break;
			case 50:
				path.setValue("sound/snd_eff_diceII.wav");
				volume = 100;
				break;
			case 51:
				path.setValue("sound/snd_eff_diceIII.wav");
				volume = 100;
				break;
			case 52:
				path.setValue("sound/snd_eff_fight.wav");
				volume = 100;
				break;
			case 53:
				path.setValue("sound/snd_eff_boss.wav");
				volume = 100;
				break;
			case 54:
				path.setValue("sound/snd_eff_boss.wav");
				volume = 100;
				break;
			case 55:
				path.setValue("sound/snd_eff_beng.wav");
				volume = 100;
				break;
			case 56:
				path.setValue("sound/snd_eff_huixue.wav");
				volume = 100;
				break;
			case 57:
				path.setValue("sound/snd_eff_portal.wav");
				volume = 100;
				break;
			case 58:
				path.setValue("sound/snd_eff_moneybox.wav");
				volume = 100;
				break;
			case 100:
				path.setValue("sound/snd_eff_newmsg.wav");
				break;
			case 103:
				path.setValue("sound/snd_eff_camera.wav");
			}

			// Reached for every effectId once soundOn is true, including ids that set no path.
			SoundPlayer.playSoundWithVolume(path, volume);
		}

	}

	/** Lets paused sound go on again. */
	public final void start() {
		SoundPlayer.resumeSound();
	}

	/** Stops the sound that is playing. */
	public final void stop() {
		SoundPlayer.stopSound();
	}

	/** The same sound effect, as some screens call it. */
	public final void play(int effectId) {
		playEffect(effectId);
	}

	/**
	 * Switches music only when musicIndex differs from bgMusicIndex. The index is stored before
	 * the musicOn check, so after a call made with music off, a later call with the same index
	 * still plays nothing.
	 */
	public final void playBgMusic(int musicIndex) {
		if(musicIndex != bgMusicIndex) {
			bgMusicIndex = musicIndex;
			if(musicOn) {
				TextString path = new TextString();
				// Index 6 uses the same track as index 3. Index 7 and any unlisted index set no
				// path but still reach setVolumeFull and playSound.
				switch(bgMusicIndex) {
				case 0:
					path.setValue("sound/snd_back_villiage.mp3");
					break;
				case 1:
					path.setValue("sound/snd_back_farmII.mp3");
					break;
				case 2:
					path.setValue("sound/snd_back_map.mp3");
					break;
				case 3:
					path.setValue("sound/snd_back_ratar.mp3");
					break;
				case 4:
					path.setValue("sound/snd_back_catch.mp3");
					break;
				case 5:
					path.setValue("sound/snd_back_fight.mp3");
					break;
				case 6:
					path.setValue("sound/snd_back_ratar.mp3");
				case 7:
				default:
					break;
				}
				// Music is raised to full volume before playing, while effects pass their own
				// level through playSoundWithVolume.
				SoundPlayer.setVolumeFull();
				SoundPlayer.playSound(path);
			}
		}

	}
}
