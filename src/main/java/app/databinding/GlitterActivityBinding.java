/*
 * Holds typed references to the views of the activity_glitter layout, including a custom
 * GlitterView, so callers can reach them without repeated id lookups. The two inflate overloads
 * inflate the layout and pass the result to bind; a caller with an already inflated view can call
 * bind directly. bind looks up thirteen required children in a fixed order, and the first absent
 * one makes it throw with that id's resource name. Only after all lookups succeed does it call the
 * constructor, and the final fields then stay fixed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.ui.glitterview.GlitterView;

/**
 * When built through bind, each field is a view found beneath the one root that rootView holds.
 */
public final class GlitterActivityBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAdjust;

  @NonNull
  public final TextView btnEraser;

  @NonNull
  public final TextView btnItemPen;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView btnRemote;

  @NonNull
  public final LinearLayout clBottom;

  @NonNull
  public final FrameLayout frameLayoutFeature;

  @NonNull
  public final FrameLayout frameLayoutGlitter;

  @NonNull
  public final GlitterView glitterView;

  /**
   * 图像背景闪光
   */
  @NonNull
  public final ImageView imgBackgroundGlitter;

  @NonNull
  public final ProgressBar progressBarGlitter;

  /**
   * Unlike rootView, this is found by id beneath the root, so it is a separate container inside
   * the layout.
   */
  @NonNull
  public final ConstraintLayout rootViewGlitter;

  @NonNull
  public final Toolbar toolbar;

  public GlitterActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAdjust,
      @NonNull TextView btnEraser, @NonNull TextView btnItemPen, @NonNull TextView btnNext,
      @NonNull ImageView btnRemote, @NonNull LinearLayout clBottom,
      @NonNull FrameLayout frameLayoutFeature, @NonNull FrameLayout frameLayoutGlitter,
      @NonNull GlitterView glitterView, @NonNull ImageView imgBackgroundGlitter,
      @NonNull ProgressBar progressBarGlitter, @NonNull ConstraintLayout rootViewGlitter,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnAdjust = btnAdjust;
    this.btnEraser = btnEraser;
    this.btnItemPen = btnItemPen;
    this.btnNext = btnNext;
    this.btnRemote = btnRemote;
    this.clBottom = clBottom;
    this.frameLayoutFeature = frameLayoutFeature;
    this.frameLayoutGlitter = frameLayoutGlitter;
    this.glitterView = glitterView;
    this.imgBackgroundGlitter = imgBackgroundGlitter;
    this.progressBarGlitter = progressBarGlitter;
    this.rootViewGlitter = rootViewGlitter;
    this.toolbar = toolbar;
  }

  /**
   * Returns the top of the inflated tree, the view to attach to a window or container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and the root's layout parameters are not
   * resolved against a container.
   */
  @NonNull
  public static GlitterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlitterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout parameters; attaching is left to
    // the step below, so both cases share one path.
    View root = inflater.inflate(R.layout.activity_glitter, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because it is used directly here
      // before bind runs.
      parent.addView(root);
    }
    // Because bind runs after any attach, a missing child still throws even when the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static GlitterActivityBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Each null lookup breaks out of this block to the throw below, skipping the constructor while
    // id keeps the value that failed. Example: if R.id.glitterView is absent, eight lookups
    // succeed, the ninth returns null, and the message names the glitterView resource.
    missingId: {
      id = R.id.btnAdjust;
      TextView btnAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjust == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      TextView btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnItemPen;
      TextView btnItemPen = ViewBindings.findChildViewById(rootView, id);
      if (btnItemPen == null) {
        break missingId;
      }

      // The id name uses an underscore while the field is camel-cased, so renaming the field does
      // not change which view is looked up.
      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnRemote;
      ImageView btnRemote = ViewBindings.findChildViewById(rootView, id);
      if (btnRemote == null) {
        break missingId;
      }

      id = R.id.clBottom;
      LinearLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.frameLayoutFeature;
      FrameLayout frameLayoutFeature = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutFeature == null) {
        break missingId;
      }

      id = R.id.frameLayoutGlitter;
      FrameLayout frameLayoutGlitter = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutGlitter == null) {
        break missingId;
      }

      id = R.id.glitterView;
      GlitterView glitterView = ViewBindings.findChildViewById(rootView, id);
      if (glitterView == null) {
        break missingId;
      }

      id = R.id.imgBackgroundGlitter;
      ImageView imgBackgroundGlitter = ViewBindings.findChildViewById(rootView, id);
      if (imgBackgroundGlitter == null) {
        break missingId;
      }

      id = R.id.progressBarGlitter;
      ProgressBar progressBarGlitter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGlitter == null) {
        break missingId;
      }

      id = R.id.rootViewGlitter;
      ConstraintLayout rootViewGlitter = ViewBindings.findChildViewById(rootView, id);
      if (rootViewGlitter == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout, even after
      // every child has been found.
      return new GlitterActivityBinding((ConstraintLayout) rootView, btnAdjust, btnEraser,
          btnItemPen, btnNext, btnRemote, clBottom, frameLayoutFeature, frameLayoutGlitter,
          glitterView, imgBackgroundGlitter, progressBarGlitter, rootViewGlitter, toolbar);
    }
    // Reached only by a break, so id always holds the id whose lookup returned null, and
    // getResourceName gives its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
