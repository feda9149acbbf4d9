package brinetec.assets;

/**
 * The game's resources, one per process: GameSurfaceView makes it when the view is built and
 * AppBase.resources keeps it. Art and data are read through the pak and asset loaders, so it holds
 * nothing of its own yet.
 */
public final class GameResources
{
}
