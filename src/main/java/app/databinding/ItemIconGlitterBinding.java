/*
 * Wraps item_icon_glitter, whose ConstraintLayout root holds a single required ImageView; inflate
 * creates the tree and passes it to bind, which returns the binding or throws a
 * NullPointerException naming the id when the ImageView is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.photoglittereffects.R;

public final class ItemIconGlitterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgItemGlitter;

  public ItemIconGlitterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgItemGlitter) {
    this.rootView = rootView;
    this.imgItemGlitter = imgItemGlitter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconGlitterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconGlitterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given and attachToParent false, the parent only supplies layout params for the
    // root, and the view stays detached for the caller to add.
    View root = inflater.inflate(R.layout.item_icon_glitter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconGlitterBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.imgItemGlitter;
      ImageView imgItemGlitter = ViewBindings.findChildViewById(rootView, id);
      if (imgItemGlitter == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a ConstraintLayout; a different root type
      // throws ClassCastException here.
      return new ItemIconGlitterBinding((ConstraintLayout) rootView, imgItemGlitter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
