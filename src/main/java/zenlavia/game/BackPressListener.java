/*
 * Back-press callback from GameSurfaceView.onKeyDown: cancel clears backPending so the loop
 * resumes, and complete finishes the activity and ends the process.
 */
package zenlavia.game;

import brinetec.base.AppBase;

import platform.BackListener;

final class BackPressListener implements BackListener {
	final GameSurfaceView surface;
	BackPressListener(GameSurfaceView reference) {
		this.surface = reference;
	}

	@Override
	public final void onCancel() {
		if(surface.backHandled)
		{
			AppBase.audio.store(19, null);
			surface.backPending = false;
		}			
	}

	@Override
	public final void onComplete() {
		AppBase.getActivity().finish();
		System.exit(0);
	}
}
