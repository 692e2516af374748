package com.prineto.android.collageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import touch.TouchCallback;

/**
 * Free-placement cards: each is laid out with its centre at its location, a fraction of this
 * view's size, and keeps its picture's shape within the view. The card list runs bottom to top,
 * and at most one card is selected.
 */
public class CollageView extends FrameLayout {
    private final List<CardView> cards = new ArrayList<>();
    private CardView selectedCard;
    private TouchCallback callback;
    private int cardBorderWidth;
    private String cardBorderColor = "#FFFFFF";

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
        for (CardView card : cards) {
            card.setCallback(callback);
        }
    }

    /**
     * Adds a card on top, its centre at (x, y) as fractions of this view's width and height.
     */
    public void addCard(Bitmap bitmap, float x, float y) {
        CardView card = new CardView(getContext());
        card.setAdjustViewBounds(true);
        card.updateBitmap(bitmap);
        card.setLocation(x, y);
        card.setBorderStrokeWidth(cardBorderWidth);
        card.setBorderColor(cardBorderColor);
        if (callback != null) {
            card.setCallback(callback);
        }
        cards.add(card);
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeCard(CardView card) {
        if (card == selectedCard) {
            selectedCard = null;
        }
        cards.remove(card);
        removeView(card);
    }

    public int getCount() {
        return cards.size();
    }

    /** The selected card's place in the list, or -1 when none is selected. */
    public int getSelectedPosition() {
        return cards.indexOf(selectedCard);
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < cards.size()) {
            setCardSelected(cards.get(position));
        }
    }

    public void setCardSelected(CardView card) {
        clearSelection();
        selectedCard = card;
        card.setIsSelected(true);
    }

    public void clearSelection() {
        for (CardView card : cards) {
            card.setIsSelected(false);
        }
        selectedCard = null;
    }

    /** The selected card goes to the end of the list, drawn over the others. */
    public void bringSelectedToFront() {
        if (selectedCard != null) {
            cards.remove(selectedCard);
            cards.add(selectedCard);
            selectedCard.bringToFront();
        }
    }

    public void rotateSelected() {
        if (selectedCard != null) {
            selectedCard.rotateBitmap90();
        }
    }

    public void flipSelectedHorizontal() {
        if (selectedCard != null) {
            selectedCard.flipBitmapHorizontal();
        }
    }

    public void flipSelectedVertical() {
        if (selectedCard != null) {
            selectedCard.flipBitmapVertical();
        }
    }

    /** Shows the bitmap on the card at that position. */
    public void setCardBitmap(int position, Bitmap bitmap) {
        if (position >= 0 && position < cards.size()) {
            cards.get(position).updateBitmap(bitmap);
        }
    }

    /** Shows the bitmap on the selected card. */
    public void setSelectedBitmap(Bitmap bitmap) {
        if (selectedCard != null) {
            selectedCard.updateBitmap(bitmap);
        }
    }

    public void setCardBorderWidth(int width) {
        cardBorderWidth = width;
        for (CardView card : cards) {
            card.setBorderStrokeWidth(width);
        }
    }

    public void setCardBorderColor(String color) {
        cardBorderColor = color;
        for (CardView card : cards) {
            card.setBorderColor(color);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (CardView card : cards) {
            int cardWidth = card.getMeasuredWidth();
            int cardHeight = card.getMeasuredHeight();
            int x = Math.round(card.getLocationX() * width - cardWidth / 2f);
            int y = Math.round(card.getLocationY() * height - cardHeight / 2f);
            card.layout(x, y, x + cardWidth, y + cardHeight);
        }
    }
}
