/*
 * View binding for a layout whose root view is itself a CropImageView, so rootView and
 * cropImageView hold the same object.
 */
package ui.crop.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b8.p_2;

import com.canhub.cropper.CropImageView;

import e.o0_2;
import e.q0_2;

import y4.b_2;

public final class CropImageViewBinding implements b_2 {
    @o0_2
    public final com.canhub.cropper.CropImageView rootView;

    @o0_2
    public final com.canhub.cropper.CropImageView cropImageView;

    public CropImageViewBinding(@o0_2 com.canhub.cropper.CropImageView rootView, @o0_2 com.canhub.cropper.CropImageView cropImageView) {
        this.rootView = rootView;
        this.cropImageView = cropImageView;
    }

    @Override
    @o0_2
    public com.canhub.cropper.CropImageView getRoot() {
        return rootView;
    }

    @o0_2
    public static CropImageViewBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static CropImageViewBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the layout params come from parent, then added by
        // hand only when requested.
        View root = inflater.inflate(p_2.k_2.C, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static CropImageViewBinding bind(@o0_2 View rootView) {
        // A null root fails fast with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException at this cast.
        com.canhub.cropper.CropImageView cropImageView = (com.canhub.cropper.CropImageView) rootView;
        return new CropImageViewBinding((com.canhub.cropper.CropImageView) rootView, cropImageView);
    }


}
