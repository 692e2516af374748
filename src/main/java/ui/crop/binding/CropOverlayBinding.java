/*
 * View binding for an overlay layout inflated straight into a given parent: the parent becomes the
 * root, and three required child views are found inside it, with a NullPointerException naming any
 * that is absent.
 */
package ui.crop.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import b8.p_2;

import com.canhub.cropper.CropOverlayView;

import e.o0_2;

import y4.b_2;
import y4.c_2;

public final class CropOverlayBinding implements b_2 {
    @o0_2
    public final View rootView;

    @o0_2
    public final CropOverlayView cropOverlay;

    @o0_2
    public final ProgressBar progressBar;

    @o0_2
    public final ImageView imageView;

    public CropOverlayBinding(@o0_2 View rootView, @o0_2 CropOverlayView cropOverlay, @o0_2 ProgressBar progressBar, @o0_2 ImageView imageView) {
        this.rootView = rootView;
        this.cropOverlay = cropOverlay;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    @o0_2
    public View getRoot() {
        return rootView;
    }

    @o0_2
    public static CropOverlayBinding inflate(@o0_2 LayoutInflater inflater, @o0_2 ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout to parent, so binding then searches the
        // parent itself.
        inflater.inflate(p_2.k_2.D, parent);
        return bind(parent);
    }

    @o0_2
    public static CropOverlayBinding bind(@o0_2 View rootView) {
        int id;
        // Labeled block: id holds the ID of the latest lookup, so breaking out leaves it pointing
        // at the view that was not found and the message below names it.
        missingId:
        {
            id = p_2.h_2.a;
            CropOverlayView cropOverlay = c_2.a(rootView, id);
            if (cropOverlay == null) {
                break missingId;
            }

            id = p_2.h_2.b;
            ProgressBar progressBar = c_2.a(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = p_2.h_2.c;
            ImageView imageView = c_2.a(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            return new CropOverlayBinding((View) rootView, cropOverlay, progressBar, imageView);
        }
        // getResourceName turns the numeric ID into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
