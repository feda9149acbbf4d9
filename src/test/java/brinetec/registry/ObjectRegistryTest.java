/*
 * Checks that ObjectRegistry keeps key lookups and element positions in step. Each test starts
 * from threeRegistered, which holds elements a, b and c under keys "a", "b" and "c" at positions 0
 * to 2. The tests then remove an entry by element or by key, or register a second element under an
 * existing key, and check the result with size, containsKey, getByKey and getAt.
 */
package brinetec.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.base.Element;
import brinetec.util.TextString;

@RunWith(RobolectricTestRunner.class)
public class ObjectRegistryTest {
    private final Element a = new Element();
    private final Element b = new Element();
    private final Element c = new Element();

    private ObjectRegistry threeRegistered() {
        ObjectRegistry registry = new ObjectRegistry();
        registry.register(a, new TextString("a"));
        registry.register(b, new TextString("b"));
        registry.register(c, new TextString("c"));
        return registry;
    }

    @Test
    public void keysStillFindTheirElementsAfterARemovalInTheMiddle() {
        ObjectRegistry registry = threeRegistered();
        registry.remove(b);
        assertEquals(2, registry.size());
        assertFalse(registry.containsKey(new TextString("b")));
        assertSame(a, registry.getByKey(new TextString("a")));
        assertSame(c, registry.getByKey(new TextString("c")));
        // With b gone, c shifts from position 2 to 1, yet its key still finds it.
        assertSame(c, registry.getAt(1));
    }

    @Test
    public void aDuplicateKeyKeepsTheFirstElement() {
        ObjectRegistry registry = threeRegistered();
        registry.register(new Element(), new TextString("a"));
        // The count stays at 3, so the second "a" is not added and does not replace a.
        assertEquals(3, registry.size());
        assertSame(a, registry.getByKey(new TextString("a")));
    }

    @Test
    public void removingByKeyDropsOnlyThatEntry() {
        ObjectRegistry registry = threeRegistered();
        registry.removeKey(new TextString("a"));
        assertNull(registry.getByKey(new TextString("a")));
        // Dropping the first entry moves b from position 1 to 0.
        assertSame(b, registry.getAt(0));
        assertSame(c, registry.getByKey(new TextString("c")));
    }
}
