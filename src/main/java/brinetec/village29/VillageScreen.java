/*
 * A paged scene. update turns button presses into page turns on the grid panel or into a fading
 * transition. draw places the layout, writes the page counter and draws it. The fields panel,
 * gameState, villageData and nextScene start null and must be assigned before update or draw runs.
 * release tells nextScene, if set, that the scene is done.
 */
package brinetec.village29;

import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class VillageScreen extends Scene
{
	public Container updater;
	public ScrollGridView panel;
	public Layout gameState;
	public Header villageData;
	public Listener nextScene;

	public VillageScreen()
	{
		updater = null;
		panel = null;
		gameState = null;
		villageData = null;
		nextScene = null;

		updater = Game.createContainer();
	}

	@Override
	public void onEvent(View2 sender, Event event)
	{
		Scene.onEvent(this, sender, event);
	}

	@Override
	public void release()
	{
		updater.dispose();

		Scene.release(this);

		// The listener is told only after the container and the scene have been released, and it
		// receives null.
		if (nextScene != null)
		{
			nextScene.onComplete(null);
		}
	}

	@Override
	public void update()
	{
		// The press switch must stay between beginButton and endButton; only id 44 hands work to
		// the parent, by starting a transition there.
		Scene.beginButton(this);

		switch (gameState.getPressedId())
		{
		case 33:
			Game.sound.playEffect(0);
			panel.previousPage();
			break;

		case 34:
			Game.sound.playEffect(0);
			panel.nextPage();
			break;

		case 44:
		{
			Game.sound.playEffect(0);
			int bitmap = 6;
			int alphaFrom = 255;
			int alphaTo = 0;
			Transition t = new Transition();
			Transition.init(t, this, true, bitmap, alphaFrom, alphaTo);
			parent.startTransition(this, t);
			break;
		}
		default:
			break;
		}

		Scene.endButton(this);
	}

	@Override
	public Rect createEntity(int type)
	{
		return null;
	}

	@Override
	public View2 findChild(TextString name, boolean recursive)
	{
		return Scene.findChild(this, name, recursive);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		gameState.x = (short)View2.getX(this);
		gameState.y = (short)View2.getY(this);

		int x = offsetX;
		int y = offsetY;
		gameState.position = Canvas2.pack(x, y);

		// page counter shown as "current:=:total", zero-padded
		TextString pageText = new TextString("").appendInt(panel.pageIndex + 1).appendString(":=:").appendInt(panel.pageTotal);
		villageData.setText(pageText, (char)48);

		gameState.draw(canvas);

		Scene.writeState(this, canvas);
	}

	@Override
	public void onEventEnd(View2 sender, Event event)
	{
		Scene.onEventEnd(this, sender, event);
	}

	@Override
	public void onCallback(Event event)
	{
		View2.onCallback(this, event);
	}

	@Override
	public boolean isFinished()
	{
		return View2.isFinished(this);
	}
}
