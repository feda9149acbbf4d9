package zenlavia.game;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The game installed under a channel's package name, which HLApplication picks the channel from; a
 * test names its subclass in @Config(application = ...). Without a name, the game's own package.
 */
public abstract class ChannelApplication extends HLApplication {
	private final String packageName;

	protected ChannelApplication(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(new ContextWrapper(base) {
			@Override
			public String getPackageName() {
				return packageName != null ? packageName : super.getPackageName();
			}
		});
	}
}
