package J2meToAndriod;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Plays sound files from the APK's assets: short sounds through a SoundPool, music through one
 * looping MediaPlayer.
 */
public class SoundManager
{
	private static SoundManager instance;

	private SoundPool pool;
	private final java.util.HashMap<String, Integer> soundIds = new java.util.HashMap<String, Integer>();
	private MediaPlayer music;
	private float volume = 1.0f;

	public static synchronized SoundManager getInstance()
	{
		if (instance == null)
		{
			instance = new SoundManager();
		}
		return instance;
	}

	private static String assetPath(String path)
	{
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/**
	 * Returns the stream id SoundPool gives, or 0 when the file can't be opened or isn't loaded
	 * yet (SoundPool loads in the background; the first call of a sound may be silent).
	 */
	public int playSound(Context context, String path, float soundVolume)
	{
		if (context == null || path == null)
		{
			return 0;
		}
		if (this.pool == null)
		{
			this.pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		Integer id = this.soundIds.get(path);
		if (id == null)
		{
			try
			{
				AssetFileDescriptor fd = context.getAssets().openFd(assetPath(path));
				id = Integer.valueOf(this.pool.load(fd, 1));
				fd.close();
			}
			catch (Exception e)
			{
				return 0;
			}
			this.soundIds.put(path, id);
		}
		float v = soundVolume * this.volume;
		return this.pool.play(id.intValue(), v, v, 1, 0, 1.0f);
	}

	/**
	 * Replaces the music that plays with the given file, looping.
	 */
	public void playMusic(Context context, String path)
	{
		stop();
		if (context == null || path == null)
		{
			return;
		}
		AssetFileDescriptor fd = null;
		MediaPlayer player = null;
		try
		{
			fd = context.getAssets().openFd(assetPath(path));
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			fd = null;
			player.setLooping(true);
			player.setVolume(this.volume, this.volume);
			player.prepare();
			player.start();
			this.music = player;
		}
		catch (Exception e)
		{
			if (player != null)
			{
				player.release();
			}
			if (fd != null)
			{
				try
				{
					fd.close();
				}
				catch (Exception ignored)
				{
				}
			}
			this.music = null;
		}
	}

	public void stop()
	{
		if (this.music != null)
		{
			this.music.release();
			this.music = null;
		}
	}

	public void pause()
	{
		if (this.music != null && this.music.isPlaying())
		{
			this.music.pause();
		}
	}

	public void resume()
	{
		if (this.music != null && !this.music.isPlaying())
		{
			this.music.start();
		}
	}

	public void setVolume(Float value)
	{
		this.volume = value.floatValue();
		if (this.music != null)
		{
			this.music.setVolume(this.volume, this.volume);
		}
	}
}
