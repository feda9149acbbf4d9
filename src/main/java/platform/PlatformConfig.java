package platform;

/**
 * Marks a channel's settings; the default channel has none.
 */
public interface PlatformConfig {
}
