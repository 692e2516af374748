/*
 * Holds a width-to-height pair and its label: 4:3 is ratioX 4 and ratioY 3, and the free entry
 * uses 0 for both.
 */
package ratio;

/**
 * A crop ratio; 0:0 stands for the free ratio.
 */
public class AspectRatio {
    private final int ratioX;
    private final int ratioY;
    private final String label;

    public AspectRatio(int ratioX, int ratioY, String label) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.label = label;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public String getLabel() {
        return label;
    }
}
