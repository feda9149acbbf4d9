/*
 * Empty final class with no members; CacheManager keeps one static reference to it, set to null.
 */
package brinetec.cache;

public final class CacheConstants {
}
