package brinetec.base;

/**
 * emptyElement and nullElement both start as null and are used as initial values for unset fields.
 */
public class Element
{
	public static Element emptyElement;
	public static Element nullElement;
	/** The same null start value, under the name some files use. */
	public static Element EMPTY;
	/** Once more the same null start value, read as super.unset, current and context. */
	public static Element unset;
	public static Element current;
	public static Element context;


	public void setVisible(boolean visible)
	{
	}

	static
	{
		Element.emptyElement = null;
		Element.nullElement = null;
	}
}
