package promo;

/**
 * The share screen's unlock: PromoFragment grants it through its host.
 */
public class UnlockHelper {
    public interface OnUnlockListener {
        void onUnlockGranted();
    }
}
