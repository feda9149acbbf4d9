/*
 * Passes play, stop, pause, resume and volume calls to the shared SoundManager, along with the
 * activity from AppBase where the manager needs one.
 */
package brinetec.util;

import J2meToAndriod.SoundManager;

import brinetec.base.AppBase;

public final class SoundPlayer extends AppBase
{
	public static String lastSoundName;

	public static int playSoundWithVolume(TextString soundPath, int volume)
	{
		String message = "playSound:" + soundPath.value;
		// The volume is a percentage scaled to the 0–1 range, so 50 becomes 0.5.
		int channel = SoundManager.getInstance().playSound(AppBase.getActivity(), soundPath.value, (float) volume / 100);
		return channel;
	}

	public static void stopSound()
	{
		SoundManager.getInstance().stop();
	}

	public static void stopAll()
	{
		stopSound();
	}

	public static void playSound(TextString soundPath)
	{
		SoundManager.getInstance().playMusic(AppBase.getActivity(), soundPath.value);
		// Only music started here is recorded as the last sound name; playSoundWithVolume does not
		// update it.
		SoundPlayer.lastSoundName = soundPath.value;
	}

	public static void pauseSound()
	{
		SoundManager.getInstance().pause();
	}

	public static void resumeSound()
	{
		SoundManager.getInstance().resume();
	}

	public static void setVolumeFull()
	{
		float volume = 1.0f;
		Float val = new Float(volume);
		SoundManager.getInstance().setVolume(val);
	}
}
