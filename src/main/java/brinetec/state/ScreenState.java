package brinetec.state;

import brinetec.base.Element;

/**
 * What a screen leaves with the scene manager when another scene covers it, and gets back when it
 * is shown again (see scene6.Scene's getTexture and setTexture). Screens extend it with what they
 * need to reopen as they were.
 */
public class ScreenState extends Element
{
}
