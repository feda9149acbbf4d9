/*
 * Handles the server reply to the tech upgrade request that ResearchScreen sends with code 6200.
 * On that code it reads the tech id and new level left on the shared tech state, stores the level
 * in the matching upgrade entry, and has the owning screen refresh its detail labels. Other codes
 * and step callbacks do nothing.
 */
package brinetec.research;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.tech.TechEntry;
import brinetec.tech.TechTree;
import brinetec.util.TextString;

public final class ResearchResultListener extends Action {
    public ResearchScreen owner = (ResearchScreen) nullElement;

    @Override
    public final void onStep(int step) {
        // no-op
    }

    @Override
    public final void onResponse(Response response) {
        int code = response.code;
        switch (code) {
            case 6200: {
                ResearchScreen screen = this.owner;
                TechTree tech = screen.game.techState;
                // techCount and upgradeCount carry the id and level from the reply, as
                // VillageTechLoader writes them; the id becomes text because upgrade entries are
                // keyed by their id's text form.
                int techId = tech.techCount;
                TextString techKey = TextString.ofInt(techId);

                TechTree tech2 = screen.game.techState;
                Element entryElement = tech2.upgradeList.getByKey(techKey);
                TechEntry entry = (TechEntry) entryElement;

                TechTree tech3 = screen.game.techState;
                int newLevel = tech3.upgradeCount;
                entry.setLevel(newLevel);

                screen.refreshDetails();
                break;
            }
            default:
                break;
        }
    }
}
