/*
 * A banner container that shows a shimmer placeholder and tries up to three ad units in turn,
 * displaying the first one that loads. init builds all three AdViews with an adaptive size and
 * listeners, then loads only the first. Each failure listener requests the next unit, and a
 * failure on the third hides the whole view. Pro builds skip all of this and collapse to GONE.
 */
package com.tormezo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.core.BuildConfig;
import ads.core.R;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyBannerView extends FrameLayout {
    public static final String TAG = MyBannerView.class.getSimpleName();
    /**
     * Value read from the my_banner_size XML attribute; 50 stays when the attribute is absent or
     * the view is created from code.
     */
    public int bannerSize = 50;
    public com.google.android.gms.ads.AdView firstAdView;
    public com.google.android.gms.ads.AdView secondAdView;
    public com.google.android.gms.ads.AdView thirdAdView;
    public ShimmerFrameLayout shimmerLayout;
    public FrameLayout adsContent;
    public TextView loadingText;

    public MyBannerView(Context context) {
        super(context);
        init(null);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width in the current orientation. For example, 1080 px at density 2.75 gives 392.7, which
     * the cast truncates to 392 dp. Any exception falls back to the fixed standard banner size.
     */
    private AdSize getAdSize() {
        try {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            float density = metrics.density;
            int adWidth = (int) (widthPixels / density);
            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        } catch (Exception e) {
            e.printStackTrace();
            return AdSize.BANNER;
        }
    }

    private void init(AttributeSet attrs) {
        // Returning here skips inflation and ad creation, so on a pro build the ad fields and
        // child-view fields stay null.
        if (BuildConfig.PRO_VERSION) {
            setVisibility(GONE);
            return;
        }
        if (attrs != null) {
            // Typed arrays are pooled, so recycle runs in finally even if reading the attribute
            // throws.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MyBannerView, 0, 0);
            try {
                bannerSize = typedArray.getInteger(R.styleable.MyBannerView_my_banner_size, 50);
            } finally {
                typedArray.recycle();
            }
        }
        // Inflation must come before the findViewById calls, which return the shimmer, the ad
        // container and the loading text from this layout.
        MyBannerView.inflate(getContext(), R.layout.layout_my_banner, this);
        shimmerLayout = findViewById(R.id.shimmer);
        adsContent = findViewById(R.id.adsContent);
        loadingText = findViewById(R.id.tvAdLoading);
        firstAdView = new com.google.android.gms.ads.AdView(getContext());
        firstAdView.setAdSize(getAdSize());
        firstAdView.setAdUnitId("YOUR_AD_UNIT_ID_1");

        secondAdView = new com.google.android.gms.ads.AdView(getContext());
        secondAdView.setAdSize(getAdSize());
        secondAdView.setAdUnitId("YOUR_AD_UNIT_ID_2");

        thirdAdView = new com.google.android.gms.ads.AdView(getContext());
        thirdAdView.setAdSize(getAdSize());
        thirdAdView.setAdUnitId("YOUR_AD_UNIT_ID_3");

        // Each ad unit falls back to the next one when it fails to load; the view hides after the last one fails.
        firstAdView.setAdListener(new AdListener() {
            // A failure of the first unit starts the second; the int is the SDK's error code and
            // is not checked.
            @Override
            public void onAdFailedToLoad(int i) {
                requestSecondAd();
            }

            @Override
            public void onAdLoaded() {
                // INVISIBLE keeps the placeholder's layout space, unlike GONE. removeAllViews
                // clears any earlier child of adsContent before this ad is added.
                shimmerLayout.setVisibility(INVISIBLE);
                adsContent.removeAllViews();
                adsContent.addView(firstAdView);
            }
        });
        secondAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                requestThirdAd();
            }

            @Override
            public void onAdLoaded() {
                shimmerLayout.setVisibility(INVISIBLE);
                adsContent.removeAllViews();
                adsContent.addView(secondAdView);
            }
        });
        thirdAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The last fallback has failed, so the banner takes no space at all.
                setVisibility(GONE);
            }

            @Override
            public void onAdLoaded() {
                shimmerLayout.setVisibility(INVISIBLE);
                adsContent.removeAllViews();
                adsContent.addView(thirdAdView);
            }
        });
        // Only the first unit is requested here; the others load only through the failure chain.
        loadFirstAd();
    }

    /**
     * Each request is built fresh with the same test device registration as the first.
     */
    private void requestSecondAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        secondAdView.loadAd(adRequest);
    }

    private void requestThirdAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        thirdAdView.loadAd(adRequest);
    }

    private void loadFirstAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        firstAdView.loadAd(adRequest);
    }

    private void adjustLoadingHeight() {
        try {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            float screenHeightDp = outMetrics.heightPixels / density;
            FrameLayout.LayoutParams params = (LayoutParams) loadingText.getLayoutParams();
            if (screenHeightDp <= 400) {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_32dp);
            } else if (screenHeightDp <= 720) {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_50dp);
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_90dp);
            }
            loadingText.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
