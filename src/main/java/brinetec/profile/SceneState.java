/*
 * Holds the city and level that MainScene saves and restores.
 */
package brinetec.profile;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class SceneState extends Element {
    public TextString city;
    public int level;
}
