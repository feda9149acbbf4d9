/*
 * Sorts an ObjectList in place by exchange sort: for each position it compares the element held
 * there with every later one and swaps when the pair is out of order for the chosen direction.
 * Subclasses supply compare; the base version returns 0, so the list keeps its order.
 */
package brinetec.registry;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public class Sorter
{
	public static void sort(ObjectList list, Sorter comparator, boolean descending)
	{
		int count = list.size();

		for (int i = 0; i < count - 1; i++)
		{
			Element element = list.get(i);

			for (int j = i + 1; j < count; j++)
			{
				Element next = list.get(j);
				int cmp = comparator.compare(element, next);

				// After a swap the element held at position i is the one just moved there
				if (descending)
				{
					if (cmp < 0)
					{
						list.set(i, next);
						list.set(j, element);
						element = next;
					}
				}
				else
				{
					if (cmp > 0)
					{
						list.set(i, next);
						list.set(j, element);
						element = next;
					}
				}
			}
		}
	}

	public int compare(Element a, Element b)
	{
		return 0;
	}
}
