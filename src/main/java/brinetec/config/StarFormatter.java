package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * Writes a star level as that many stars, the way the pet and monster cards show it.
 */
public final class StarFormatter extends Element {
    public TextString star = new TextString("★");
    /** n stars; none for 0 or less. */
    public TextString format(int n) {
        TextString text = new TextString();
        for (int i = 0; i < n; i++) {
            text = text.append2(star);
        }
        return text;
    }
    
    public TextString formatStars(int n) {
        return format(n);
    }
}
