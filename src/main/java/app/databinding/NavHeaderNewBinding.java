/*
 * Binds the nav_header_main_new layout, whose root must be a LinearLayout, and exposes one image
 * through the mainImage field. As in the other bindings, inflate builds the tree and bind either
 * returns a complete binding or throws an exception naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrelin.photoglittereffects.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavHeaderNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Named mainImage but looked up by the id imageView, so a missing-view message names imageView,
   * not mainImage.
   */
  @NonNull
  public final ImageView mainImage;

  public NavHeaderNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView mainImage) {
    this.rootView = rootView;
    this.mainImage = mainImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately with addView.
    View root = inflater.inflate(R.layout.nav_header_main_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout passes the lookup and then fails at the cast with
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public static NavHeaderNewBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      return new NavHeaderNewBinding((LinearLayout) rootView, mainImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
