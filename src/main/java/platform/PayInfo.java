package platform;

/**
 * Marks a channel that takes payments through Platform.pay(String).
 */
public interface PayInfo {
}
