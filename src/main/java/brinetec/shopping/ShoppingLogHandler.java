/*
 * Handles the reply to the shopping log request. For response code 6418 it sets the page's date
 * label from elapsed, resets the list's scroll position and velocity, and marks label child 3
 * empty when the list has no entries; other codes and steps are ignored.
 */
package brinetec.shopping;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.widget.Label;

public final class ShoppingLogHandler extends Action {
    public VillageShopPage owner;

    public ShoppingLogHandler() {
        this.owner = (VillageShopPage) nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response remoteLoaded) {
        switch (remoteLoaded.code) {
            case 6418: {
                VillageShopPage owner2 = this.owner;
                owner2.content.text = VillageShopPage.buildTimeText(owner2.elapsed);
                owner2.panel.scrollPosition = 0;
                owner2.panel.velocity = 0;
                Label rightLabel = (Label) owner2.layout.getChild(3);
                if (owner2.panel.dataSource.size() > 0) {
                    rightLabel.empty = false;
                    break;
                }
                rightLabel.empty = true;
                break;
            }
        }
    }
}
