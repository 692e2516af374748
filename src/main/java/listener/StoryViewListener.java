package listener;

/**
 * Hears the body-shape overlay. A tap that hits no shape is a background click, which does
 * nothing unless a subclass says otherwise.
 */
public class StoryViewListener {
    public void onBackgroundClick() {
    }
}
