/*
 * Both methods return the text that the shared GameState2's resourceLookup holds for a number; get
 * only calls getSkillName.
 */
package brinetec.skill;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class SkillText extends Element {

    // the text stored for the given skill number
    public static TextString getSkillName(int skillNum) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(skillNum);
    }

    public static TextString get(int id) {
        return getSkillName(id);
    }

}
