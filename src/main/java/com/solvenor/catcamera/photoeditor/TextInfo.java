package com.solvenor.catcamera.photoeditor;

import com.xiaopo.flying.sticker.TextSticker;

import java.io.Serializable;

/**
 * A text sticker's text and colours when its text panel opens, carried in the panel's arguments.
 */
public class TextInfo implements Serializable {
    private final String text;
    private final int textColor;
    private final int backgroundColor;

    public TextInfo(TextSticker sticker) {
        text = sticker.getText();
        textColor = sticker.getTextColor();
        backgroundColor = sticker.getTextBackgroundColor();
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
