/*
 * newInstance puts the TextInfo into the fragment's arguments, and onCreateView reads it to fill
 * the text field and both colour swatches. The listener is set only when the attached context
 * implements TextListener; without one, the panel still shows the text but wires no button.
 * setTextColor and setTextBackgroundColor write to views found in onCreateView, so they work only
 * once the view exists.
 */
package text;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.photoeditor.TextInfo;

import base.BaseFragment;

/**
 * The text panel of one text sticker: its text, style toggles, alignment, colours, font, a new
 * text and done. Each control tells the host; the colour swatches show the sticker's colours.
 */
public class TextFragment extends BaseFragment {
    private static final String TEXT_INFO_KEY = "text_info";
    private TextListener listener;
    private View textColorView;
    private View textBackgroundView;

    public static TextFragment newInstance(TextInfo textInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TEXT_INFO_KEY, textInfo);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement TextListener leaves listener null, and both the text
        // watcher and the button wiring below check for that.
        if (context instanceof TextListener) {
            listener = (TextListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        TextInfo info = (TextInfo) requireArguments().getSerializable(TEXT_INFO_KEY);
        textColorView = view.findViewById(R.id.btn_text_color);
        textBackgroundView = view.findViewById(R.id.btn_text_background);
        // The swatches start in the sticker's colours, set through the same public setters a
        // caller uses.
        setTextColor(info.getTextColor());
        setTextBackgroundColor(info.getBackgroundColor());

        EditText editText = view.findViewById(R.id.edit_text);
        // The text is filled in before the watcher is added, so loading it does not send
        // onTextChanged to the listener.
        editText.setText(info.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, even a single character, sends the whole current text.
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });

        // Buttons are wired only when a listener existed at view creation; otherwise tapping them
        // does nothing.
        if (listener != null) {
            view.findViewById(R.id.btn_bold).setOnClickListener(v -> listener.onBold());
            view.findViewById(R.id.btn_italic).setOnClickListener(v -> listener.onItalic());
            view.findViewById(R.id.btn_underline).setOnClickListener(v -> listener.onUnderline());
            view.findViewById(R.id.btn_strike).setOnClickListener(v -> listener.onStrikeThrough());
            // ALIGN_NORMAL and ALIGN_OPPOSITE follow the text direction, so left and right swap
            // for a right-to-left language.
            view.findViewById(R.id.btn_align_left).setOnClickListener(v -> listener.onTextAlignmentChanged(Layout.Alignment.ALIGN_NORMAL));
            view.findViewById(R.id.btn_align_center).setOnClickListener(v -> listener.onTextAlignmentChanged(Layout.Alignment.ALIGN_CENTER));
            view.findViewById(R.id.btn_align_right).setOnClickListener(v -> listener.onTextAlignmentChanged(Layout.Alignment.ALIGN_OPPOSITE));
            // The swatches also act as buttons that ask the listener to pick a colour; tapping one
            // does not change its colour.
            textColorView.setOnClickListener(v -> listener.onPickTextColor());
            textBackgroundView.setOnClickListener(v -> listener.onPickTextBackgroundColor());
            view.findViewById(R.id.btn_font).setOnClickListener(v -> listener.onPickFont());
            view.findViewById(R.id.btn_add_text).setOnClickListener(v -> listener.onAddText());
            view.findViewById(R.id.btn_done).setOnClickListener(v -> listener.onTextEditDone());
        }
        return view;
    }

    /**
     * textColorView is set in onCreateView, so this works only after the view has been created.
     */
    public void setTextColor(int color) {
        textColorView.setBackgroundColor(color);
    }

    public void setTextBackgroundColor(int color) {
        textBackgroundView.setBackgroundColor(color);
    }

    /**
     * Every action on the panel is reported to the host; the fragment keeps no text state beyond
     * its arguments.
     */
    public interface TextListener {
        void onUnderline();

        void onStrikeThrough();

        void onBold();

        void onItalic();

        void onTextEditDone();

        void onTextAlignmentChanged(Layout.Alignment alignment);

        void onPickTextColor();

        void onPickFont();

        void onAddText();

        /**
         * Receives the full text after each edit.
         */
        void onTextChanged(String text);

        void onPickTextBackgroundColor();
    }
}
