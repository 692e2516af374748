package touch;

import com.prineto.android.collageviews.CardView;

/**
 * What a collage card's touches ask of its host.
 */
public interface TouchCallback {
    /** The delete anchor of the selected card was tapped. */
    void onRemoveCard(CardView card);

    /** The card was touched. */
    void onCardSelected(CardView card);
}
