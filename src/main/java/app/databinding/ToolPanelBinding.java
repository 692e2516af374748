/*
 * Binds the tree inflated from layout_main_4 and exposes the root plus ten descendants as typed
 * final fields, with the same ids, types and lookup order as GlitterPanelBinding, which inflates
 * layout_main_3 instead. inflate creates the tree and passes it to bind, the only path that checks
 * every view exists before the constructor runs. bind returns a fully populated binding or throws
 * on the first absent id, so a binding obtained through bind never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.photoglittereffects.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolPanelBinding implements ViewBinding {
  /**
   * Same object as containerLayout; getRoot returns this field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout bgGlitter;

  @NonNull
  public final ImageView imgGlitter;

  @NonNull
  public final LinearLayout lyAlbum;

  @NonNull
  public final LinearLayout lyBody;

  @NonNull
  public final LinearLayout lyCollage;

  @NonNull
  public final LinearLayout lyFrame;

  @NonNull
  public final LinearLayout lyFree;

  /**
   * The only ConstraintLayout among the ly* fields; if the view under ly_glitch has another class,
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout lyGlitch;

  @NonNull
  public final LinearLayout lyMoreApp;

  @NonNull
  public final TextView tvGlitter;

  /**
   * Filled by casting the root again in bind, not by an id lookup.
   */
  @NonNull
  public final LinearLayout containerLayout;

  public ToolPanelBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bgGlitter,
      @NonNull ImageView imgGlitter, @NonNull LinearLayout lyAlbum, @NonNull LinearLayout lyBody,
      @NonNull LinearLayout lyCollage, @NonNull LinearLayout lyFrame, @NonNull LinearLayout lyFree,
      @NonNull ConstraintLayout lyGlitch, @NonNull LinearLayout lyMoreApp,
      @NonNull TextView tvGlitter, @NonNull LinearLayout containerLayout) {
    this.rootView = rootView;
    this.bgGlitter = bgGlitter;
    this.imgGlitter = imgGlitter;
    this.lyAlbum = lyAlbum;
    this.lyBody = lyBody;
    this.lyCollage = lyCollage;
    this.lyFrame = lyFrame;
    this.lyFree = lyFree;
    this.lyGlitch = lyGlitch;
    this.lyMoreApp = lyMoreApp;
    this.tvGlitter = tvGlitter;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation so the parent only contributes layout params; addView
    // then attaches on request before binding.
    View root = inflater.inflate(R.layout.layout_main_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first null result breaks out of the labelled block. For
   * example, if the first nine lookups succeed and tv_glitter is absent, id still holds
   * tv_glitter's id at the break, so the exception names tv_glitter.
   */
  @NonNull
  public static ToolPanelBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bg_glitter;
      FrameLayout bgGlitter = ViewBindings.findChildViewById(rootView, id);
      if (bgGlitter == null) {
        break missingId;
      }

      id = R.id.img_glitter;
      ImageView imgGlitter = ViewBindings.findChildViewById(rootView, id);
      if (imgGlitter == null) {
        break missingId;
      }

      id = R.id.ly_album;
      LinearLayout lyAlbum = ViewBindings.findChildViewById(rootView, id);
      if (lyAlbum == null) {
        break missingId;
      }

      id = R.id.ly_body;
      LinearLayout lyBody = ViewBindings.findChildViewById(rootView, id);
      if (lyBody == null) {
        break missingId;
      }

      id = R.id.ly_collage;
      LinearLayout lyCollage = ViewBindings.findChildViewById(rootView, id);
      if (lyCollage == null) {
        break missingId;
      }

      id = R.id.ly_frame;
      LinearLayout lyFrame = ViewBindings.findChildViewById(rootView, id);
      if (lyFrame == null) {
        break missingId;
      }

      id = R.id.ly_free;
      LinearLayout lyFree = ViewBindings.findChildViewById(rootView, id);
      if (lyFree == null) {
        break missingId;
      }

      id = R.id.ly_glitch;
      ConstraintLayout lyGlitch = ViewBindings.findChildViewById(rootView, id);
      if (lyGlitch == null) {
        break missingId;
      }

      id = R.id.ly_more_app;
      LinearLayout lyMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (lyMoreApp == null) {
        break missingId;
      }

      id = R.id.tv_glitter;
      TextView tvGlitter = ViewBindings.findChildViewById(rootView, id);
      if (tvGlitter == null) {
        break missingId;
      }

      // A non-LinearLayout root fails here with ClassCastException, only after all ten id lookups
      // have succeeded.
      LinearLayout containerLayout = (LinearLayout) rootView;

      return new ToolPanelBinding((LinearLayout) rootView, bgGlitter, imgGlitter, lyAlbum, lyBody,
          lyCollage, lyFrame, lyFree, lyGlitch, lyMoreApp, tvGlitter, containerLayout);
    }
    // Reached only through a break, so id is the lookup that returned null; its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
