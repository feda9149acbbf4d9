package brinetec.tech;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * One research definition as TechTree.loadTechs reads it from a server row.
 */
public final class TechDef extends Element {
    public int techId;
    // City level the tech needs before it can be researched.
    public int requiredLevel;
    public TextString description;
    // Index of the effect code ("hp", "pg", ...), and its value per level.
    public int effectType;
    public int effectValue;
    // Cost coefficients "A", "B" and "C".
    public int costA;
    public int costB;
    public int costC;

    /**
     * Cost of raising the tech from the given level: A * level * level + B * level + C.
     */
    public final int getCost(int level) {
        return this.costA * level * level + this.costB * level + this.costC;
    }
}
