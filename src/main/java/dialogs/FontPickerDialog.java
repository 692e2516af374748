/*
 * The builder's list draws each font name in its own typeface. setFonts needs two lists of equal
 * length in the same order, because one position indexes both. A tap stores the chosen typeface
 * and passes it to the listener, and any buttons the caller adds read it back later.
 */
package dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A dialog listing fonts, each name in its own typeface. A tap selects a font and tells the
 * listener; the buttons read the choice through getSelectedTypeface.
 */
public class FontPickerDialog extends AlertDialog.Builder {
    private Typeface selectedTypeface;
    private OnFontSelectedListener onFontSelectedListener;

    public FontPickerDialog(Context context) {
        super(context);
    }

    public FontPickerDialog setFonts(List<String> names, List<Typeface> typefaces) {
        // Each row reuses the single-choice layout's text view and changes only its typeface,
        // taken from the same position in typefaces.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(typefaces.get(position));
                return view;
            }
        };
        // The -1 leaves no row checked at first. The listener field is read at tap time, so
        // setOnFontSelectedListener may be called before or after setFonts.
        setSingleChoiceItems(adapter, -1, (dialog, which) -> {
            selectedTypeface = typefaces.get(which);
            if (onFontSelectedListener != null) {
                onFontSelectedListener.onFontSelected(selectedTypeface);
            }
        });
        return this;
    }

    public FontPickerDialog setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.onFontSelectedListener = listener;
        return this;
    }

    /** Null until a font is tapped. */
    public Typeface getSelectedTypeface() {
        return selectedTypeface;
    }

    public interface OnFontSelectedListener {
        void onFontSelected(Typeface typeface);
    }
}
