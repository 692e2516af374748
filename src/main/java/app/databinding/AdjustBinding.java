/*
 * Gives typed, non-null access to the children of the fragment_adjust layout: five adjustment
 * buttons, five reset icons, five row layouts plus a top LinearLayout, five SeekBars and five
 * TextViews, all under a ConstraintLayout root. Either inflate overload creates the view tree and
 * then calls bind, and bind can also be called directly on a tree inflated elsewhere. bind
 * resolves each id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find, so a returned instance never has an unset field. getRoot exposes the root for a
 * fragment or activity to display.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;

/**
 * All 27 fields are final and assigned once in the constructor, so the set of bound views cannot
 * change after bind returns.
 */
public final class AdjustBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBlur;

  @NonNull
  public final ImageView btnContrast;

  @NonNull
  public final ImageView btnLight;

  @NonNull
  public final ImageView btnSaturation;

  @NonNull
  public final ImageView btnWarmth;

  /**
   * Reset icons map to ids by snake_case, e.g. icResetBlur comes from ic_reset_blur; icReset alone
   * has no suffix and is bound from ic_reset.
   */
  @NonNull
  public final ImageView icReset;

  @NonNull
  public final ImageView icResetBlur;

  @NonNull
  public final ImageView icResetContrast;

  @NonNull
  public final ImageView icResetSaturation;

  @NonNull
  public final ImageView icResetWarmth;

  @NonNull
  public final RelativeLayout lyBlur;

  @NonNull
  public final RelativeLayout lyContrast;

  @NonNull
  public final RelativeLayout lyLight;

  @NonNull
  public final RelativeLayout lySaturation;

  /**
   * lyTop is the only LinearLayout among the row containers; the lookup in bind assigns its result
   * to the declared type, so if the layout changes this view's widget type, the mismatch surfaces
   * as a ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout lyTop;

  @NonNull
  public final RelativeLayout lyWarmth;

  @NonNull
  public final SeekBar seekBarBlur;

  @NonNull
  public final SeekBar seekBarContrast;

  @NonNull
  public final SeekBar seekBarLight;

  @NonNull
  public final SeekBar seekBarSaturation;

  @NonNull
  public final SeekBar seekBarWarmth;

  @NonNull
  public final TextView tvBlur;

  @NonNull
  public final TextView tvContrast;

  @NonNull
  public final TextView tvLight;

  @NonNull
  public final TextView tvSaturation;

  @NonNull
  public final TextView tvWarmth;

  /**
   * Stores references only and does no lookup or checks of its own; bind is the path that
   * guarantees each argument was found under the root.
   */
  public AdjustBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBlur,
      @NonNull ImageView btnContrast, @NonNull ImageView btnLight, @NonNull ImageView btnSaturation,
      @NonNull ImageView btnWarmth, @NonNull ImageView icReset, @NonNull ImageView icResetBlur,
      @NonNull ImageView icResetContrast, @NonNull ImageView icResetSaturation,
      @NonNull ImageView icResetWarmth, @NonNull RelativeLayout lyBlur,
      @NonNull RelativeLayout lyContrast, @NonNull RelativeLayout lyLight,
      @NonNull RelativeLayout lySaturation, @NonNull LinearLayout lyTop,
      @NonNull RelativeLayout lyWarmth, @NonNull SeekBar seekBarBlur,
      @NonNull SeekBar seekBarContrast, @NonNull SeekBar seekBarLight,
      @NonNull SeekBar seekBarSaturation, @NonNull SeekBar seekBarWarmth, @NonNull TextView tvBlur,
      @NonNull TextView tvContrast, @NonNull TextView tvLight, @NonNull TextView tvSaturation,
      @NonNull TextView tvWarmth) {
    this.rootView = rootView;
    this.btnBlur = btnBlur;
    this.btnContrast = btnContrast;
    this.btnLight = btnLight;
    this.btnSaturation = btnSaturation;
    this.btnWarmth = btnWarmth;
    this.icReset = icReset;
    this.icResetBlur = icResetBlur;
    this.icResetContrast = icResetContrast;
    this.icResetSaturation = icResetSaturation;
    this.icResetWarmth = icResetWarmth;
    this.lyBlur = lyBlur;
    this.lyContrast = lyContrast;
    this.lyLight = lyLight;
    this.lySaturation = lySaturation;
    this.lyTop = lyTop;
    this.lyWarmth = lyWarmth;
    this.seekBarBlur = seekBarBlur;
    this.seekBarContrast = seekBarContrast;
    this.seekBarLight = seekBarLight;
    this.seekBarSaturation = seekBarSaturation;
    this.seekBarWarmth = seekBarWarmth;
    this.tvBlur = tvBlur;
    this.tvContrast = tvContrast;
    this.tvLight = tvLight;
    this.tvSaturation = tvSaturation;
    this.tvWarmth = tvWarmth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast from its argument, not a parent of it.
    return rootView;
  }

  @NonNull
  public static AdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater cannot resolve the root's layout_ attributes against a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflating with true would return
    // parent instead of the layout root; parent is used here only to build the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_adjust, parent, false);
    // With attachToParent true, parent has to be non-null despite the annotation, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing-view exception leaves root already added to parent.
    return bind(root);
  }

  /**
   * findChildViewById searches only the descendants of rootView, not rootView itself, so each id
   * must sit on a child; the labelled block lets any failed lookup leave with a single break to
   * the shared error path below, while success returns from inside the block.
   */
  @NonNull
  public static AdjustBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Lookups follow field order, so when several ids are absent the message names only the
      // first; e.g. with ly_top and tv_warmth both missing, id is R.id.ly_top at the break.
      id = R.id.btn_blur;
      ImageView btnBlur = ViewBindings.findChildViewById(rootView, id);
      if (btnBlur == null) {
        break missingId;
      }

      id = R.id.btn_contrast;
      ImageView btnContrast = ViewBindings.findChildViewById(rootView, id);
      if (btnContrast == null) {
        break missingId;
      }

      id = R.id.btn_light;
      ImageView btnLight = ViewBindings.findChildViewById(rootView, id);
      if (btnLight == null) {
        break missingId;
      }

      id = R.id.btn_saturation;
      ImageView btnSaturation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaturation == null) {
        break missingId;
      }

      id = R.id.btn_warmth;
      ImageView btnWarmth = ViewBindings.findChildViewById(rootView, id);
      if (btnWarmth == null) {
        break missingId;
      }

      id = R.id.ic_reset;
      ImageView icReset = ViewBindings.findChildViewById(rootView, id);
      if (icReset == null) {
        break missingId;
      }

      id = R.id.ic_reset_blur;
      ImageView icResetBlur = ViewBindings.findChildViewById(rootView, id);
      if (icResetBlur == null) {
        break missingId;
      }

      id = R.id.ic_reset_contrast;
      ImageView icResetContrast = ViewBindings.findChildViewById(rootView, id);
      if (icResetContrast == null) {
        break missingId;
      }

      id = R.id.ic_reset_saturation;
      ImageView icResetSaturation = ViewBindings.findChildViewById(rootView, id);
      if (icResetSaturation == null) {
        break missingId;
      }

      id = R.id.ic_reset_warmth;
      ImageView icResetWarmth = ViewBindings.findChildViewById(rootView, id);
      if (icResetWarmth == null) {
        break missingId;
      }

      id = R.id.ly_blur;
      RelativeLayout lyBlur = ViewBindings.findChildViewById(rootView, id);
      if (lyBlur == null) {
        break missingId;
      }

      id = R.id.ly_contrast;
      RelativeLayout lyContrast = ViewBindings.findChildViewById(rootView, id);
      if (lyContrast == null) {
        break missingId;
      }

      id = R.id.ly_light;
      RelativeLayout lyLight = ViewBindings.findChildViewById(rootView, id);
      if (lyLight == null) {
        break missingId;
      }

      id = R.id.ly_saturation;
      RelativeLayout lySaturation = ViewBindings.findChildViewById(rootView, id);
      if (lySaturation == null) {
        break missingId;
      }

      id = R.id.ly_top;
      LinearLayout lyTop = ViewBindings.findChildViewById(rootView, id);
      if (lyTop == null) {
        break missingId;
      }

      id = R.id.ly_warmth;
      RelativeLayout lyWarmth = ViewBindings.findChildViewById(rootView, id);
      if (lyWarmth == null) {
        break missingId;
      }

      id = R.id.seek_bar_blur;
      SeekBar seekBarBlur = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlur == null) {
        break missingId;
      }

      id = R.id.seek_bar_contrast;
      SeekBar seekBarContrast = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContrast == null) {
        break missingId;
      }

      id = R.id.seek_bar_light;
      SeekBar seekBarLight = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLight == null) {
        break missingId;
      }

      id = R.id.seek_bar_saturation;
      SeekBar seekBarSaturation = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSaturation == null) {
        break missingId;
      }

      id = R.id.seek_bar_warmth;
      SeekBar seekBarWarmth = ViewBindings.findChildViewById(rootView, id);
      if (seekBarWarmth == null) {
        break missingId;
      }

      id = R.id.tv_blur;
      TextView tvBlur = ViewBindings.findChildViewById(rootView, id);
      if (tvBlur == null) {
        break missingId;
      }

      id = R.id.tv_contrast;
      TextView tvContrast = ViewBindings.findChildViewById(rootView, id);
      if (tvContrast == null) {
        break missingId;
      }

      id = R.id.tv_light;
      TextView tvLight = ViewBindings.findChildViewById(rootView, id);
      if (tvLight == null) {
        break missingId;
      }

      id = R.id.tv_saturation;
      TextView tvSaturation = ViewBindings.findChildViewById(rootView, id);
      if (tvSaturation == null) {
        break missingId;
      }

      id = R.id.tv_warmth;
      TextView tvWarmth = ViewBindings.findChildViewById(rootView, id);
      if (tvWarmth == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; it is reached only after all 26
      // lookups succeed and throws ClassCastException for any other root type.
      return new AdjustBinding((ConstraintLayout) rootView, btnBlur, btnContrast, btnLight,
          btnSaturation, btnWarmth, icReset, icResetBlur, icResetContrast, icResetSaturation,
          icResetWarmth, lyBlur, lyContrast, lyLight, lySaturation, lyTop, lyWarmth, seekBarBlur,
          seekBarContrast, seekBarLight, seekBarSaturation, seekBarWarmth, tvBlur, tvContrast,
          tvLight, tvSaturation, tvWarmth);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
