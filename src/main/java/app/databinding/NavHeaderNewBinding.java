package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrelin.photoglittereffects.R;

import e.o0_2;
import e.q0_2;
import y4.b_2;
import y4.c_2;

/**
 * Binds nav_header_main_new, whose only required child has the id imageView.
 */
public final class NavHeaderNewBinding implements b_2 {
  @o0_2
  public final LinearLayout rootView;

  /**
   * Bound from R.id.imageView; the field name does not follow the id.
   */
  @o0_2
  public final ImageView mainImage;

  public NavHeaderNewBinding(@o0_2 LinearLayout rootView, @o0_2 ImageView mainImage) {
    this.rootView = rootView;
    this.mainImage = mainImage;
  }

  @Override
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static NavHeaderNewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static NavHeaderNewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root, which bind casts to LinearLayout; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nav_header_main_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static NavHeaderNewBinding bind(@o0_2 View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView mainImage = (ImageView) c_2.a(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      return new NavHeaderNewBinding((LinearLayout) rootView, mainImage);
    }
    // Reached only when the imageView lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
