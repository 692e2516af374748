/*
 * Hosts an ImageDetailToolsView, forwards its clicks to the host activity when that activity
 * implements its listener, and hides the to-top, zoom-in, zoom-out and rotate buttons.
 */
package app.editor.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.widget.ImageDetailToolsView;

import base.BaseFragment;

public class ImageDetailFragment extends BaseFragment {


    public ImageDetailToolsView.ImageDetailToolsListener listener;
    public ImageDetailToolsView toolsView;

    public static ImageDetailFragment newInstance() {
        return new ImageDetailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageDetailToolsView.ImageDetailToolsListener) {
            listener = (ImageDetailToolsView.ImageDetailToolsListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail_tools, container, false);

        toolsView = view.findViewById(R.id.image_detail_tools);
        // Without a host listener the tools view is given none, so its buttons report to nobody
        // from here.
        if (listener != null) {
            toolsView.setOnFrameDetailToolsClickListener(listener);
        }

        // These four buttons are hidden on every view build; the remaining buttons keep their
        // layout visibility.
        toolsView.setToTopVisibility(View.GONE);
        toolsView.setZoomInVisibility(View.GONE);
        toolsView.setZoomOutVisibility(View.GONE);
        toolsView.setRotateVisibility(View.GONE);

        return view;
    }

}
