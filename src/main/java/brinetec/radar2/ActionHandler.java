/*
 * Listener that, when its action is 0, dismisses the radar scene it holds by configuring a
 * transition on that scene and passing it to the scene parent's dismiss call; other action values
 * do nothing.
 */
package brinetec.radar2;

import brinetec.base.Element;
import brinetec.transition.Transition;
import brinetec.view.Listener;

public final class ActionHandler extends Listener {



    public int action;

    public RadarScene view = (RadarScene)ActionHandler.nullElement;


    @Override
	public final void handle(Element event) 	{

        switch (this.action)         {
            case 0:
                RadarScene variable = this.view;

                Transition transition= new Transition();
                Transition.configure(transition, variable, true, 6, 255, 0);
                variable.parent.dismiss(variable, transition);

                break;
        }

    }

}
