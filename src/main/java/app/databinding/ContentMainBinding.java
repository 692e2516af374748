/*
 * Holds typed references to the views of the content_main layout so callers can reach them without
 * repeated id lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or hands an already inflated view straight to bind. bind
 * looks up each required child in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name. Only when every lookup succeeds does it call the
 * constructor, whose final fields then stay fixed for the object's life.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;

/**
 * When built through bind, every field refers to a view found under one and the same root, so the
 * references stay consistent with each other.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnBodyShape;

  @NonNull
  public final LinearLayout btnFreeStyle;

  @NonNull
  public final LinearLayout btnMoreApp;

  @NonNull
  public final LinearLayout btnMyPhoto;

  @NonNull
  public final LinearLayout btnPhotoCollage;

  @NonNull
  public final LinearLayout btnPhotoFrame;

  @NonNull
  public final ConstraintLayout btnPhotoGlitter;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvCollage;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvGlitter;

  @NonNull
  public final TextView tvMore;

  /**
   * Refers to the same object as rootView, since bind derives both from the single root passed to
   * it.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  public ContentMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnBodyShape,
      @NonNull LinearLayout btnFreeStyle, @NonNull LinearLayout btnMoreApp,
      @NonNull LinearLayout btnMyPhoto, @NonNull LinearLayout btnPhotoCollage,
      @NonNull LinearLayout btnPhotoFrame, @NonNull ConstraintLayout btnPhotoGlitter,
      @NonNull TextView tvAlbum, @NonNull TextView tvBody, @NonNull TextView tvCollage,
      @NonNull TextView tvFrame, @NonNull TextView tvFree, @NonNull TextView tvGlitter,
      @NonNull TextView tvMore, @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.btnBodyShape = btnBodyShape;
    this.btnFreeStyle = btnFreeStyle;
    this.btnMoreApp = btnMoreApp;
    this.btnMyPhoto = btnMyPhoto;
    this.btnPhotoCollage = btnPhotoCollage;
    this.btnPhotoFrame = btnPhotoFrame;
    this.btnPhotoGlitter = btnPhotoGlitter;
    this.tvAlbum = tvAlbum;
    this.tvBody = tvBody;
    this.tvCollage = tvCollage;
    this.tvFrame = tvFrame;
    this.tvFree = tvFree;
    this.tvGlitter = tvGlitter;
    this.tvMore = tvMore;
    this.rootContainer = rootContainer;
  }

  /**
   * Returns the top of the inflated tree, which is the view to attach to a window or container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout parameters are not resolved against any container and
   * nothing is attached.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand gives one path for both cases, while the
    // parent, when given, still lets the root get layout parameters suited to it.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      // Runs before bind, so with attachToParent true the caller must supply a non-null parent.
      parent.addView(root);
    }
    // bind runs in both cases, so a missing child fails here even after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The labelled block lets each failed lookup jump past the constructor to the throw below,
    // with id still holding the failed id. Example: if btnMyPhoto is absent, the first three
    // lookups succeed, the fourth returns null, and the message names the resource for
    // R.id.btnMyPhoto.
    missingId: {
      id = R.id.btnBodyShape;
      LinearLayout btnBodyShape = ViewBindings.findChildViewById(rootView, id);
      if (btnBodyShape == null) {
        break missingId;
      }

      id = R.id.btnFreeStyle;
      LinearLayout btnFreeStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeStyle == null) {
        break missingId;
      }

      id = R.id.btnMoreApp;
      LinearLayout btnMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreApp == null) {
        break missingId;
      }

      id = R.id.btnMyPhoto;
      LinearLayout btnMyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnMyPhoto == null) {
        break missingId;
      }

      id = R.id.btnPhotoCollage;
      LinearLayout btnPhotoCollage = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoCollage == null) {
        break missingId;
      }

      id = R.id.btnPhotoFrame;
      LinearLayout btnPhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoFrame == null) {
        break missingId;
      }

      id = R.id.btnPhotoGlitter;
      ConstraintLayout btnPhotoGlitter = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoGlitter == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_collage;
      TextView tvCollage = ViewBindings.findChildViewById(rootView, id);
      if (tvCollage == null) {
        break missingId;
      }

      id = R.id.tv_frame;
      TextView tvFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvFrame == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_glitter;
      TextView tvGlitter = ViewBindings.findChildViewById(rootView, id);
      if (tvGlitter == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because the child search only looks
      // beneath the root; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new ContentMainBinding((ConstraintLayout) rootView, btnBodyShape, btnFreeStyle,
          btnMoreApp, btnMyPhoto, btnPhotoCollage, btnPhotoFrame, btnPhotoGlitter, tvAlbum, tvBody,
          tvCollage, tvFrame, tvFree, tvGlitter, tvMore, rootContainer);
    }
    // Reached only through a break, so id is the one whose lookup returned null; getResourceName
    // turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
