/*
 * Resumes its owning TaskSequence on completion when stage is 0, then clears owner.
 */
package brinetec.sequence;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class SequenceStep extends Listener {
	public TaskSequence owner;
	public int stage;

	@Override
	public final void onComplete(Element e) {
		switch (this.stage) {
		case 0:
			owner.run();
			owner = null;
		}
	}
}
