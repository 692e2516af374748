/*
 * newInstance stores the package name in the fragment's arguments, so the name survives when the
 * fragment is recreated. rate reads it back and tries the market link first, falling back to the
 * web page when no app handles that link. The unlock is granted as soon as the store is opened,
 * whether or not a rating was left. The host activity must implement OnUnlockListener, or the cast
 * throws.
 */
package promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenor.catcamera.R;

/**
 * Stands in place of the saved image until the user has rated the app: its rate button opens the
 * store page of the package, then grants the unlock through the host's OnUnlockListener.
 */
public class PromoFragment extends Fragment {
    private static final String ARG_PACKAGE = "package_name";

    public static final class Companion {
        public static PromoFragment newInstance(String packageName) {
            PromoFragment fragment = new PromoFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PACKAGE, packageName);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        view.findViewById(R.id.btn_rate).setOnClickListener(v -> rate());
        return view;
    }

    private void rate() {
        String packageName = requireArguments().getString(ARG_PACKAGE);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This branch runs when no activity handles the market scheme; the same package id
            // goes into the web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        ((UnlockHelper.OnUnlockListener) requireActivity()).onUnlockGranted();
    }
}
