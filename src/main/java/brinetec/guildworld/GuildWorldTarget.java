/*
 * Carries the guild id a guild world screen shows, as its screen state.
 */
package brinetec.guildworld;

import brinetec.state.ScreenState;

public final class GuildWorldTarget extends ScreenState {
	public int worldId;
}
