/*
 * Binds the fragment_pen layout: a Guideline, a LinearLayout, a RecyclerView and two SeekBars
 * under a ConstraintLayout root. inflate creates the tree and passes it to bind, which checks the
 * five ids in declaration order and throws a NullPointerException naming the first one absent;
 * otherwise it returns an instance whose fields all point into that one tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;

public final class PenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guideline is a zero-size ConstraintLayout helper, yet it is bound like the other children, so
   * its absence also fails bind.
   */
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final LinearLayout linearLayoutSize;

  /**
   * No adapter or layout manager is assigned in this class; the RecyclerView is handed over bare.
   */
  @NonNull
  public final RecyclerView recyclerViewGlitter;

  @NonNull
  public final SeekBar seekBarAlphaGlitter;

  @NonNull
  public final SeekBar seekBarSizeGlitter;

  public PenBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideLine,
      @NonNull LinearLayout linearLayoutSize, @NonNull RecyclerView recyclerViewGlitter,
      @NonNull SeekBar seekBarAlphaGlitter, @NonNull SeekBar seekBarSizeGlitter) {
    this.rootView = rootView;
    this.guideLine = guideLine;
    this.linearLayoutSize = linearLayoutSize;
    this.recyclerViewGlitter = recyclerViewGlitter;
    this.seekBarAlphaGlitter = seekBarAlphaGlitter;
    this.seekBarSizeGlitter = seekBarSizeGlitter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the layout root, not parent, comes back; parent only shapes its
    // layout params until the addView below.
    View root = inflater.inflate(R.layout.fragment_pen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PenBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Lookup order decides the error message: with both SeekBars missing, id is
      // R.id.seekBarAlphaGlitter at the break, since it is checked before seekBarSizeGlitter.
      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.linearLayoutSize;
      LinearLayout linearLayoutSize = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSize == null) {
        break missingId;
      }

      id = R.id.recyclerViewGlitter;
      RecyclerView recyclerViewGlitter = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGlitter == null) {
        break missingId;
      }

      id = R.id.seekBarAlphaGlitter;
      SeekBar seekBarAlphaGlitter = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAlphaGlitter == null) {
        break missingId;
      }

      id = R.id.seekBarSizeGlitter;
      SeekBar seekBarSizeGlitter = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSizeGlitter == null) {
        break missingId;
      }

      return new PenBinding((ConstraintLayout) rootView, guideLine, linearLayoutSize,
          recyclerViewGlitter, seekBarAlphaGlitter, seekBarSizeGlitter);
    }
    // Reached only through a break, so id still holds the failed lookup's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
