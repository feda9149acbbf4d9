package brinetec.guidestep;

import brinetec.base.Element;

/**
 * The guide's progress (GameState2.guideState): the step it is on.
 */
public final class GuideState extends Element {
    public GuideStep currentStep;
}
