/*
 * Binds the fragment_eraser layout to three typed child references, an ImageView, a SeekBar and a
 * plain View, under a ConstraintLayout root. inflate builds the view tree and hands it to bind,
 * which looks up the three ids in order and throws a NullPointerException naming the first missing
 * one, so a returned instance has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;

public final class EraserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClearAll;

  @NonNull
  public final SeekBar seekBarSizeEraser;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View view;

  public EraserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClearAll,
      @NonNull SeekBar seekBarSizeEraser, @NonNull View view) {
    this.rootView = rootView;
    this.btnClearAll = btnClearAll;
    this.seekBarSizeEraser = seekBarSizeEraser;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EraserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EraserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; attaching, when
    // requested, is done by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_eraser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EraserBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.btnClearAll;
      ImageView btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.seekBarSizeEraser;
      SeekBar seekBarSizeEraser = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSizeEraser == null) {
        break missingId;
      }

      // Looked up as a plain View, so any widget type carrying this id passes the check.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new EraserBinding((ConstraintLayout) rootView, btnClearAll, seekBarSizeEraser, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
