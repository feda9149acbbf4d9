/*
 * One recipe ingredient: a material id and how many are required.
 */
package brinetec.gem;

import brinetec.base.Element;

public final class GemMaterial extends Element {
    public int materialId;
    public int count;
}
