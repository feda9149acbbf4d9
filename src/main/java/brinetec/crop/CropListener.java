package brinetec.crop;

import brinetec.base.Element;
import brinetec.text3.ResourceInfo;
import brinetec.view.Listener;

/**
 * Event handler for CropView list item interactions.
 */
public final class CropListener extends Listener {
    /**
     * Holds nullElement until bind() sets the real owner.
     */
    public CropView owner = (CropView)nullElement;
    public int action;

    /**
     * Bind listener to owner CropView.
     * action: 0 shows the list, 1 handles a crop click
     */
    public void bind(CropView owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onEvent(Element element) {
        switch(action) {
            case 0: {
                owner.ensureLayer();
                break;
            }

            // Crop clicked
            case 1: {
                // For action 1 the element must be a ResourceInfo, or the cast throws. Done crops
                // are ignored. cancelListener is called before the transition starts.
                ResourceInfo info = (ResourceInfo)element;

                // Only crops that are not done are handled
                boolean special = info.isDone();
                if(!special) {
                    if(owner.cancelListener != null) {
                        owner.cancelListener.onEvent(info);
                    }
                    owner.pushCrop();
                }
            }
        }
    }
}
