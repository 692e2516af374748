package tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.panels.ImageDetailFragment;

/**
 * The per-photo tools panel of Free Style: ImageDetailFragment with to-top and rotate shown, since
 * Free Style's cards can be stacked and turned.
 */
public class ToolsFragment extends ImageDetailFragment {
    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolsView.setToTopVisibility(View.VISIBLE);
        toolsView.setRotateVisibility(View.VISIBLE);
        return view;
    }
}
