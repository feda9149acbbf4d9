package brinetec.guidestep;

import brinetec.base.Element;

/**
 * A step of the guide. The village menu's guide entry starts a new one as guideState.currentStep.
 */
public final class GuideStep extends Element {
}
