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

import e.o0_2;
import e.q0_2;
import y4.b_2;
import y4.c_2;

/**
 * Typed references to the views of layout_main_4. The ids and types match GlitterPanelBinding, so
 * both layouts must keep them in step with their own binding.
 */
public final class ToolPanelBinding implements b_2 {
  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final FrameLayout bgGlitter;

  @o0_2
  public final ImageView imgGlitter;

  @o0_2
  public final LinearLayout lyAlbum;

  @o0_2
  public final LinearLayout lyBody;

  @o0_2
  public final LinearLayout lyCollage;

  @o0_2
  public final LinearLayout lyFrame;

  @o0_2
  public final LinearLayout lyFree;

  @o0_2
  public final ConstraintLayout lyGlitch;

  @o0_2
  public final LinearLayout lyMoreApp;

  @o0_2
  public final TextView tvGlitter;

  @o0_2
  public final LinearLayout containerLayout;

  public ToolPanelBinding(@o0_2 LinearLayout rootView, @o0_2 FrameLayout bgGlitter,
      @o0_2 ImageView imgGlitter, @o0_2 LinearLayout lyAlbum, @o0_2 LinearLayout lyBody,
      @o0_2 LinearLayout lyCollage, @o0_2 LinearLayout lyFrame, @o0_2 LinearLayout lyFree,
      @o0_2 ConstraintLayout lyGlitch, @o0_2 LinearLayout lyMoreApp,
      @o0_2 TextView tvGlitter, @o0_2 LinearLayout containerLayout) {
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
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ToolPanelBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ToolPanelBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this layout's root rather than parent; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_main_4, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ToolPanelBinding bind(@o0_2 View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null result, so only the earliest missing view in this order is
    // reported.
    missingId: {
      id = R.id.bg_glitter;
      FrameLayout bgGlitter = (FrameLayout) c_2.a(rootView, id);
      if (bgGlitter == null) {
        break missingId;
      }

      id = R.id.img_glitter;
      ImageView imgGlitter = (ImageView) c_2.a(rootView, id);
      if (imgGlitter == null) {
        break missingId;
      }

      id = R.id.ly_album;
      LinearLayout lyAlbum = (LinearLayout) c_2.a(rootView, id);
      if (lyAlbum == null) {
        break missingId;
      }

      id = R.id.ly_body;
      LinearLayout lyBody = (LinearLayout) c_2.a(rootView, id);
      if (lyBody == null) {
        break missingId;
      }

      id = R.id.ly_collage;
      LinearLayout lyCollage = (LinearLayout) c_2.a(rootView, id);
      if (lyCollage == null) {
        break missingId;
      }

      id = R.id.ly_frame;
      LinearLayout lyFrame = (LinearLayout) c_2.a(rootView, id);
      if (lyFrame == null) {
        break missingId;
      }

      id = R.id.ly_free;
      LinearLayout lyFree = (LinearLayout) c_2.a(rootView, id);
      if (lyFree == null) {
        break missingId;
      }

      id = R.id.ly_glitch;
      // Must be a ConstraintLayout in the layout while the other ly_ views are LinearLayouts; a
      // mismatch throws ClassCastException.
      ConstraintLayout lyGlitch = (ConstraintLayout) c_2.a(rootView, id);
      if (lyGlitch == null) {
        break missingId;
      }

      id = R.id.ly_more_app;
      LinearLayout lyMoreApp = (LinearLayout) c_2.a(rootView, id);
      if (lyMoreApp == null) {
        break missingId;
      }

      id = R.id.tv_glitter;
      TextView tvGlitter = (TextView) c_2.a(rootView, id);
      if (tvGlitter == null) {
        break missingId;
      }

      // The root must be a LinearLayout; containerLayout and rootView are the same object.
      LinearLayout containerLayout = (LinearLayout) rootView;

      return new ToolPanelBinding((LinearLayout) rootView, bgGlitter, imgGlitter, lyAlbum, lyBody,
          lyCollage, lyFrame, lyFree, lyGlitch, lyMoreApp, tvGlitter, containerLayout);
    }
    // Only reached via a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
