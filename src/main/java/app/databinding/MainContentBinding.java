package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.photoglittereffects.R;

import e.o0_2;
import e.q0_2;
import y4.b_2;
import y4.c_2;

/**
 * Holds typed references to the views of layout_main_2, resolved once in bind. Every field except
 * rootView and containerLayout comes from a lookup that must succeed, so an instance never exists
 * with one of those views absent.
 */
public final class MainContentBinding implements b_2 {
  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final CardView cardAlbum;

  @o0_2
  public final CardView cardBody;

  @o0_2
  public final CardView cardEditor;

  @o0_2
  public final CardView cardFrame;

  @o0_2
  public final CardView cardFree;

  @o0_2
  public final CardView cardGlitter;

  @o0_2
  public final CardView cardMore;

  @o0_2
  public final ImageView imgAlbum;

  @o0_2
  public final ImageView imgBody;

  @o0_2
  public final ImageView imgEditor;

  @o0_2
  public final ImageView imgFrame;

  @o0_2
  public final ImageView imgFree;

  @o0_2
  public final ImageView imgGlitter;

  @o0_2
  public final ImageView imgMore;

  @o0_2
  public final ConstraintLayout lyAlbum;

  @o0_2
  public final ConstraintLayout lyBody;

  @o0_2
  public final ConstraintLayout lyCollage;

  @o0_2
  public final ConstraintLayout lyFrame;

  @o0_2
  public final ConstraintLayout lyFree;

  @o0_2
  public final ConstraintLayout lyGlitch;

  @o0_2
  public final ConstraintLayout lyMoreApp;

  @o0_2
  public final TextView tvEditor;

  /**
   * Same object as rootView: bind casts the root a second time instead of looking it up by id.
   */
  @o0_2
  public final ConstraintLayout containerLayout;

  public MainContentBinding(@o0_2 ConstraintLayout rootView, @o0_2 CardView cardAlbum,
      @o0_2 CardView cardBody, @o0_2 CardView cardEditor, @o0_2 CardView cardFrame,
      @o0_2 CardView cardFree, @o0_2 CardView cardGlitter, @o0_2 CardView cardMore,
      @o0_2 ImageView imgAlbum, @o0_2 ImageView imgBody, @o0_2 ImageView imgEditor,
      @o0_2 ImageView imgFrame, @o0_2 ImageView imgFree, @o0_2 ImageView imgGlitter,
      @o0_2 ImageView imgMore, @o0_2 ConstraintLayout lyAlbum,
      @o0_2 ConstraintLayout lyBody, @o0_2 ConstraintLayout lyCollage,
      @o0_2 ConstraintLayout lyFrame, @o0_2 ConstraintLayout lyFree,
      @o0_2 ConstraintLayout lyGlitch, @o0_2 ConstraintLayout lyMoreApp,
      @o0_2 TextView tvEditor, @o0_2 ConstraintLayout containerLayout) {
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
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static MainContentBinding inflate(@o0_2 LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static MainContentBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root; with true it would return
    // parent, and bind would search and cast the wrong view. The parent is still used to build the
    // root's layout params.
    View root = inflater.inflate(R.layout.layout_main_2, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static MainContentBinding bind(@o0_2 View rootView) {
    // id holds the lookup in progress so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and the first null result breaks out, so the error names only the
    // first missing view even when several are absent.
    missingId: {
      id = R.id.card_album;
      // The layout must declare this id as a CardView or a subclass; any other type throws
      // ClassCastException instead of the missing-view error.
      CardView cardAlbum = (CardView) c_2.a(rootView, id);
      if (cardAlbum == null) {
        break missingId;
      }

      id = R.id.card_body;
      CardView cardBody = (CardView) c_2.a(rootView, id);
      if (cardBody == null) {
        break missingId;
      }

      id = R.id.card_editor;
      CardView cardEditor = (CardView) c_2.a(rootView, id);
      if (cardEditor == null) {
        break missingId;
      }

      id = R.id.card_frame;
      CardView cardFrame = (CardView) c_2.a(rootView, id);
      if (cardFrame == null) {
        break missingId;
      }

      id = R.id.card_free;
      CardView cardFree = (CardView) c_2.a(rootView, id);
      if (cardFree == null) {
        break missingId;
      }

      id = R.id.card_glitter;
      CardView cardGlitter = (CardView) c_2.a(rootView, id);
      if (cardGlitter == null) {
        break missingId;
      }

      id = R.id.card_more;
      CardView cardMore = (CardView) c_2.a(rootView, id);
      if (cardMore == null) {
        break missingId;
      }

      id = R.id.img_album;
      ImageView imgAlbum = (ImageView) c_2.a(rootView, id);
      if (imgAlbum == null) {
        break missingId;
      }

      id = R.id.img_body;
      ImageView imgBody = (ImageView) c_2.a(rootView, id);
      if (imgBody == null) {
        break missingId;
      }

      id = R.id.img_editor;
      ImageView imgEditor = (ImageView) c_2.a(rootView, id);
      if (imgEditor == null) {
        break missingId;
      }

      id = R.id.img_frame;
      ImageView imgFrame = (ImageView) c_2.a(rootView, id);
      if (imgFrame == null) {
        break missingId;
      }

      id = R.id.img_free;
      ImageView imgFree = (ImageView) c_2.a(rootView, id);
      if (imgFree == null) {
        break missingId;
      }

      id = R.id.img_glitter;
      ImageView imgGlitter = (ImageView) c_2.a(rootView, id);
      if (imgGlitter == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = (ImageView) c_2.a(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.ly_album;
      ConstraintLayout lyAlbum = (ConstraintLayout) c_2.a(rootView, id);
      if (lyAlbum == null) {
        break missingId;
      }

      id = R.id.ly_body;
      ConstraintLayout lyBody = (ConstraintLayout) c_2.a(rootView, id);
      if (lyBody == null) {
        break missingId;
      }

      id = R.id.ly_collage;
      ConstraintLayout lyCollage = (ConstraintLayout) c_2.a(rootView, id);
      if (lyCollage == null) {
        break missingId;
      }

      id = R.id.ly_frame;
      ConstraintLayout lyFrame = (ConstraintLayout) c_2.a(rootView, id);
      if (lyFrame == null) {
        break missingId;
      }

      id = R.id.ly_free;
      ConstraintLayout lyFree = (ConstraintLayout) c_2.a(rootView, id);
      if (lyFree == null) {
        break missingId;
      }

      id = R.id.ly_glitch;
      ConstraintLayout lyGlitch = (ConstraintLayout) c_2.a(rootView, id);
      if (lyGlitch == null) {
        break missingId;
      }

      id = R.id.ly_more_app;
      ConstraintLayout lyMoreApp = (ConstraintLayout) c_2.a(rootView, id);
      if (lyMoreApp == null) {
        break missingId;
      }

      // This id is camel-case unlike the others; renaming it in the layout means renaming it here
      // too.
      id = R.id.tvEditor;
      TextView tvEditor = (TextView) c_2.a(rootView, id);
      if (tvEditor == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast and the one below throw
      // ClassCastException.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new MainContentBinding((ConstraintLayout) rootView, cardAlbum, cardBody, cardEditor,
          cardFrame, cardFree, cardGlitter, cardMore, imgAlbum, imgBody, imgEditor, imgFrame,
          imgFree, imgGlitter, imgMore, lyAlbum, lyBody, lyCollage, lyFrame, lyFree, lyGlitch,
          lyMoreApp, tvEditor, containerLayout);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, never as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
