/*
 * Copies an IntValue's value into the screen's flowerCount when countValue is 0; for any other
 * countValue the change is ignored.
 */
package brinetec.flower;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.view.Listener;

public final class FlowerCountHandler extends Listener {
    public int countValue;
    public FlowerScreen screen;

    public FlowerCountHandler() { screen = (FlowerScreen)nullElement;}

    @Override
    public final void onFlowerCountChanged(Element element) {
        switch (countValue) {
            case 0:
                IntValue value = (IntValue)element;
                screen.flowerCount = value.value;
        }
    }
}
