/*
 * Keeps a static list and an enabled flag that starts false. clearAll and releaseAll walk the list
 * from its last entry to its first, reading each entry, and do this only when the flag is set.
 */
package brinetec.util;

import brinetec.base.AppBase;

public final class EntryRegistry extends AppBase
{
	private static boolean enabled;
	private static ObjectList entries;


	static
	{
		EntryRegistry.enabled = false;
		EntryRegistry.entries = new ObjectList();
	}

	public static void clearAll()
	{
		if (EntryRegistry.enabled)
		{
			int count = EntryRegistry.entries.size();

			while (--count >= 0)
			{
				EntryRegistry.entries.get(count);
			}

			return;
		}
	}

	public static void releaseAll()
	{
		if (EntryRegistry.enabled)
		{
			int count = EntryRegistry.entries.size();

			while (--count >= 0)
			{
				EntryRegistry.entries.get(count);
			}

			return;
		}
	}
}
