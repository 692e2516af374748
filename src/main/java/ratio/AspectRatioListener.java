/*
 * Hears a tapped ratio row by its index, which getItem turns back into the ratio.
 */
package ratio;

public interface AspectRatioListener {
    void onAspectRatioSelected(int pos);
}
