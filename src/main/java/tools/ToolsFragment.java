package tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.panels.ImageDetailFragment;

/**
 * The per-photo tools panel of Free Style and Collage: ImageDetailFragment with rotate shown, and
 * to-top where the photos are stacked (Free Style's cards, not the collage's pieces).
 */
public class ToolsFragment extends ImageDetailFragment {
    private static final String TO_TOP_KEY = "to_top";

    public static ToolsFragment newInstance() {
        return newInstance(true);
    }

    public static ToolsFragment newInstance(boolean toTop) {
        Bundle args = new Bundle();
        args.putBoolean(TO_TOP_KEY, toTop);
        ToolsFragment fragment = new ToolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolsView.setToTopVisibility(requireArguments().getBoolean(TO_TOP_KEY) ? View.VISIBLE : View.GONE);
        toolsView.setRotateVisibility(View.VISIBLE);
        return view;
    }
}
