/*
 * Binds the tree inflated from layout_main_2, whose root is a ConstraintLayout, and exposes
 * twenty-two descendants found by id plus the root, which is held twice, as rootView and as
 * containerLayout. The descendants are seven cards, seven images, seven layouts and one text view.
 * An instance is created by inflate, which hands the tree to bind, which calls the constructor.
 * bind either returns a binding with every field set or throws on the first absent id. The ly_*
 * ids also appear in GlitterPanelBinding and ToolPanelBinding, but here they must resolve to
 * ConstraintLayout, so each binding demands a different view class under the same id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.photoglittereffects.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainContentBinding implements ViewBinding {
  /**
   * getRoot returns this field; containerLayout refers to the same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The card* fields are looked up first, so a missing card is the one reported even when img* or
   * ly* views are also absent.
   */
  @NonNull
  public final CardView cardAlbum;

  @NonNull
  public final CardView cardBody;

  @NonNull
  public final CardView cardEditor;

  @NonNull
  public final CardView cardFrame;

  @NonNull
  public final CardView cardFree;

  @NonNull
  public final CardView cardGlitter;

  @NonNull
  public final CardView cardMore;

  /**
   * All seven img* fields are required; bind has no optional lookup, so any absent image aborts
   * the whole binding.
   */
  @NonNull
  public final ImageView imgAlbum;

  @NonNull
  public final ImageView imgBody;

  @NonNull
  public final ImageView imgEditor;

  @NonNull
  public final ImageView imgFrame;

  @NonNull
  public final ImageView imgFree;

  @NonNull
  public final ImageView imgGlitter;

  @NonNull
  public final ImageView imgMore;

  /**
   * Each ly* field must be a ConstraintLayout in this layout; a view of another class under the
   * same id makes the typed assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout lyAlbum;

  @NonNull
  public final ConstraintLayout lyBody;

  @NonNull
  public final ConstraintLayout lyCollage;

  @NonNull
  public final ConstraintLayout lyFrame;

  @NonNull
  public final ConstraintLayout lyFree;

  @NonNull
  public final ConstraintLayout lyGlitch;

  @NonNull
  public final ConstraintLayout lyMoreApp;

  /**
   * Looked up by the id tvEditor, which is the name a missing-view message would carry for this
   * field.
   */
  @NonNull
  public final TextView tvEditor;

  /**
   * Same object as rootView, obtained by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Assigns all twenty-four arguments as given without checking them; only bind guarantees they
   * were found and have the right types.
   */
  public MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardAlbum,
      @NonNull CardView cardBody, @NonNull CardView cardEditor, @NonNull CardView cardFrame,
      @NonNull CardView cardFree, @NonNull CardView cardGlitter, @NonNull CardView cardMore,
      @NonNull ImageView imgAlbum, @NonNull ImageView imgBody, @NonNull ImageView imgEditor,
      @NonNull ImageView imgFrame, @NonNull ImageView imgFree, @NonNull ImageView imgGlitter,
      @NonNull ImageView imgMore, @NonNull ConstraintLayout lyAlbum,
      @NonNull ConstraintLayout lyBody, @NonNull ConstraintLayout lyCollage,
      @NonNull ConstraintLayout lyFrame, @NonNull ConstraintLayout lyFree,
      @NonNull ConstraintLayout lyGlitch, @NonNull ConstraintLayout lyMoreApp,
      @NonNull TextView tvEditor, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.cardAlbum = cardAlbum;
    this.cardBody = cardBody;
    this.cardEditor = cardEditor;
    this.cardFrame = cardFrame;
    this.cardFree = cardFree;
    this.cardGlitter = cardGlitter;
    this.cardMore = cardMore;
    this.imgAlbum = imgAlbum;
    this.imgBody = imgBody;
    this.imgEditor = imgEditor;
    this.imgFrame = imgFrame;
    this.imgFree = imgFree;
    this.imgGlitter = imgGlitter;
    this.imgMore = imgMore;
    this.lyAlbum = lyAlbum;
    this.lyBody = lyBody;
    this.lyCollage = lyCollage;
    this.lyFrame = lyFrame;
    this.lyFree = lyFree;
    this.lyGlitch = lyGlitch;
    this.lyMoreApp = lyMoreApp;
    this.tvEditor = tvEditor;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so no layout params are derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the parent only supplies layout params; when attachToParent is
    // true the root is added with addView before bind runs, so the lookups see the same tree in
    // both cases.
    View root = inflater.inflate(R.layout.layout_main_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Twenty-two lookups run in declaration order and the first null one breaks out of the block.
   * For example, if all seven cards are present but img_album is absent, id holds img_album's id
   * at the break, the exception names it, and the fourteen later lookups are skipped.
   */
  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.card_album;
      CardView cardAlbum = ViewBindings.findChildViewById(rootView, id);
      if (cardAlbum == null) {
        break missingId;
      }

      id = R.id.card_body;
      CardView cardBody = ViewBindings.findChildViewById(rootView, id);
      if (cardBody == null) {
        break missingId;
      }

      id = R.id.card_editor;
      CardView cardEditor = ViewBindings.findChildViewById(rootView, id);
      if (cardEditor == null) {
        break missingId;
      }

      id = R.id.card_frame;
      CardView cardFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardFrame == null) {
        break missingId;
      }

      id = R.id.card_free;
      CardView cardFree = ViewBindings.findChildViewById(rootView, id);
      if (cardFree == null) {
        break missingId;
      }

      id = R.id.card_glitter;
      CardView cardGlitter = ViewBindings.findChildViewById(rootView, id);
      if (cardGlitter == null) {
        break missingId;
      }

      id = R.id.card_more;
      CardView cardMore = ViewBindings.findChildViewById(rootView, id);
      if (cardMore == null) {
        break missingId;
      }

      id = R.id.img_album;
      ImageView imgAlbum = ViewBindings.findChildViewById(rootView, id);
      if (imgAlbum == null) {
        break missingId;
      }

      id = R.id.img_body;
      ImageView imgBody = ViewBindings.findChildViewById(rootView, id);
      if (imgBody == null) {
        break missingId;
      }

      id = R.id.img_editor;
      ImageView imgEditor = ViewBindings.findChildViewById(rootView, id);
      if (imgEditor == null) {
        break missingId;
      }

      id = R.id.img_frame;
      ImageView imgFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame == null) {
        break missingId;
      }

      id = R.id.img_free;
      ImageView imgFree = ViewBindings.findChildViewById(rootView, id);
      if (imgFree == null) {
        break missingId;
      }

      id = R.id.img_glitter;
      ImageView imgGlitter = ViewBindings.findChildViewById(rootView, id);
      if (imgGlitter == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.ly_album;
      ConstraintLayout lyAlbum = ViewBindings.findChildViewById(rootView, id);
      if (lyAlbum == null) {
        break missingId;
      }

      id = R.id.ly_body;
      ConstraintLayout lyBody = ViewBindings.findChildViewById(rootView, id);
      if (lyBody == null) {
        break missingId;
      }

      id = R.id.ly_collage;
      ConstraintLayout lyCollage = ViewBindings.findChildViewById(rootView, id);
      if (lyCollage == null) {
        break missingId;
      }

      id = R.id.ly_frame;
      ConstraintLayout lyFrame = ViewBindings.findChildViewById(rootView, id);
      if (lyFrame == null) {
        break missingId;
      }

      id = R.id.ly_free;
      ConstraintLayout lyFree = ViewBindings.findChildViewById(rootView, id);
      if (lyFree == null) {
        break missingId;
      }

      id = R.id.ly_glitch;
      ConstraintLayout lyGlitch = ViewBindings.findChildViewById(rootView, id);
      if (lyGlitch == null) {
        break missingId;
      }

      id = R.id.ly_more_app;
      ConstraintLayout lyMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (lyMoreApp == null) {
        break missingId;
      }

      id = R.id.tvEditor;
      TextView tvEditor = ViewBindings.findChildViewById(rootView, id);
      if (tvEditor == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, only after all
      // twenty-two id lookups have succeeded.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new MainContentBinding((ConstraintLayout) rootView, cardAlbum, cardBody, cardEditor,
          cardFrame, cardFree, cardGlitter, cardMore, imgAlbum, imgBody, imgEditor, imgFrame,
          imgFree, imgGlitter, imgMore, lyAlbum, lyBody, lyCollage, lyFrame, lyFree, lyGlitch,
          lyMoreApp, tvEditor, containerLayout);
    }
    // Only reachable through a break, so id is the id of the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
