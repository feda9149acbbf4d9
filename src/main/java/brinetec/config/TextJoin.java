package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * Joins two texts into a new one. The screens build a name plus a suffix, a template plus a value
 * or a style plus a label through GameState2.textBuilder (also read as textFormatter and
 * fontFactory) under several method names, and take the result with build().
 */
public final class TextJoin extends Element {
	public final TextString create(TextString first, TextString second) {
		TextString joined = new TextString();
		if (first != null) {
			joined.append(first);
		}
		if (second != null) {
			joined.append(second);
		}
		return joined;
	}

	public final TextString replace(TextString first, TextString second) {
		return create(first, second);
	}

	public final TextString setText(TextString first, TextString second) {
		return create(first, second);
	}

	public final TextString format(TextString first, TextString second) {
		return create(first, second);
	}
}
