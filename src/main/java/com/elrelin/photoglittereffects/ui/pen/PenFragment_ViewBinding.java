/*
 * Fills PenFragment's recycler view and two seek bars from a given root view by calling
 * Utils.findRequiredViewAsType with each view id. The fragment reference is kept so that unbind
 * can later null the same three fields.
 */
package com.elrelin.photoglittereffects.ui.pen;

import a.b.CallSuper;
import a.b.UiThread;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import b.c.Utils;

import butterknife.Unbinder;

import com.elrelin.photoglittereffects.R;

public class PenFragment_ViewBinding implements Unbinder {
  public PenFragment target;

  @UiThread
  public PenFragment_ViewBinding(PenFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewGlitter, "field 'recyclerView'", RecyclerView.class);
    target.seekBarSizeGlitter = Utils.findRequiredViewAsType(source, R.id.seekBarSizeGlitter, "field 'seekBarSizeGlitter'", SeekBar.class);
    target.seekBarAlphaGlitter = Utils.findRequiredViewAsType(source, R.id.seekBarAlphaGlitter, "field 'seekBarAlphaGlitter'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PenFragment target = this.target;
    // Nulling the reference before clearing the fields makes a second unbind throw instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.seekBarSizeGlitter = null;
    target.seekBarAlphaGlitter = null;
  }
}
