/*
 * Thread that runs GameSurfaceView.runGameLoop until that loop returns.
 */
package zenlavia.game;

final class GameLoopThread extends Thread {
	final GameSurfaceView surface;
	GameLoopThread(GameSurfaceView reference) {
		this.surface = reference;
	}
	
	public final void run() {
		surface.runGameLoop();
	}
}
