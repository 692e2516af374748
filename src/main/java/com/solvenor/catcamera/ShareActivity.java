/*
 * Shows a saved image with its file name and a row of share targets, and hands each share to
 * FrameStateUtils.shareImage. Each named target passes its app package plus a callback that shows
 * the share_failed_format message with that target's label, while the "more" button passes null
 * for both. On creation it reads the image path from the launching intent, loads it with Glide,
 * and shows either the promo fragment or the preview depending on AppSettings.isRated();
 * onUnlockGranted marks the app rated and switches to the preview. Back navigation and the home
 * menu item both go through AdManager's interstitial before this screen finishes or the main
 * screen opens. The rate dialog stores its answer in AppSettings as 1, 0 or -1, which its own
 * guard and SplashActivity read back.
 */
package com.solvenor.catcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.lanbenix.tormezo.AdManager;
import com.bumptech.glide.Glide;
import com.solvenor.catcamera.commom.BaseActivity;

import promo.PromoFragment;
import promo.UnlockHelper;
import utils.AppDataCleaner;
import app.data.AppSettings;
import app.data.FrameStateUtils;

public class ShareActivity extends BaseActivity implements UnlockHelper.OnUnlockListener {
    public static final String IMAGE_PATH_KEY = "image_path";
    /**
     * App package names used as share targets; each is paired with one label and one toast method
     * below.
     */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String VIBER_PACKAGE = "com.viber.voip";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public ImageView imageView;
    public TextView fileNameText;
    public Toolbar toolbar;
    public TextView facebookLabel;
    public TextView twitterLabel;
    public TextView instagramLabel;
    public TextView messengerLabel;
    public TextView wechatLabel;
    public TextView viberLabel;
    public TextView whatsappLabel;
    public PromoFragment promoFragment;
    public FrameLayout fragmentContainer;
    public FrameLayout contentLayout;

    /**
     * Set once in onCreate from the IMAGE_PATH_KEY extra and read by every share method and by the
     * file-name label.
     */
    public String imagePath;


    /**
     * Each click handler only forwards to the matching share method; the View argument is not
     * read.
     */
    private void onFacebookClick(View view) {
        shareToFacebook();
    }


    private void onTwitterClick(View view) {
        shareToTwitter();
    }


    private void onInstagramClick(View view) {
        shareToInstagram();
    }


    private void onMessengerClick(View view) {
        shareToMessenger();
    }


    private void onWechatClick(View view) {
        shareToWechat();
    }


    private void onViberClick(View view) {
        shareToViber();
    }


    private void onWhatsappClick(View view) {
        shareToWhatsapp();
    }


    private void onMoreClick(View view) {
        shareToOthers();
    }

    /**
     * Stores 1, which showPermissionDialog treats as answered; SplashActivity resets it to 0 on
     * the next launch, so the dialog can appear again.
     */
    private static void onDialogAcceptClick(DialogInterface dialog, int which) {
        AppSettings.setRate(1);
    }

    /**
     * Stores 0, the value that leaves the dialog eligible to show the next time
     * showPermissionDialog runs.
     */
    private static void onDialogDeclineClick(DialogInterface dialog, int which) {
        AppSettings.setRate(0);
    }

    /**
     * Must run after setContentView and before setupToolbar and setupListeners, because both of
     * those dereference the fields assigned here.
     */
    private void initViews() {
        imageView = findViewById(R.id.img_preview);
        toolbar = findViewById(R.id.toolbar);
        facebookLabel = findViewById(R.id.tv_facebook);
        twitterLabel = findViewById(R.id.tv_twitter);
        instagramLabel = findViewById(R.id.tv_instagram);
        messengerLabel = findViewById(R.id.tv_messenger);
        wechatLabel = findViewById(R.id.tv_wechat);
        viberLabel = findViewById(R.id.tv_viber);
        whatsappLabel = findViewById(R.id.tv_whatsapp);
        fileNameText = findViewById(R.id.tv_path);
        contentLayout = findViewById(R.id.frame_content);
        fragmentContainer = findViewById(R.id.fragment_container);
    }

    /**
     * The "more" button is looked up in place rather than kept in a field, since nothing else
     * refers to it.
     */
    private void setupListeners() {
        facebookLabel.setOnClickListener(view -> onFacebookClick(view));
        twitterLabel.setOnClickListener(view -> onTwitterClick(view));
        instagramLabel.setOnClickListener(view -> onInstagramClick(view));
        messengerLabel.setOnClickListener(view -> onMessengerClick(view));
        wechatLabel.setOnClickListener(view -> onWechatClick(view));
        viberLabel.setOnClickListener(view -> onViberClick(view));
        whatsappLabel.setOnClickListener(view -> onWhatsappClick(view));
        findViewById(R.id.btn_more).setOnClickListener(view -> onMoreClick(view));
    }

    /**
     * Turning on the up arrow makes it arrive in onOptionsItemSelected as android.R.id.home, which
     * is routed to the back dispatcher.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.share);
        }
    }

    private void showPermissionDialog() {
        int value = AppSettings.getRate();
        // Skipped after the neutral (-1) or positive (1) choice
        if (value == -1 || value == 1) {
            return;
        }
        // Positive stores 1, negative stores 0, and neutral goes to onDisableSharingClick, which
        // stores -1 and also clears app data.
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_positive,
                        (dialog, which) -> onDialogAcceptClick(dialog, which))
                .setNegativeButton(R.string.rate_negative,
                        (dialog, which) -> onDialogDeclineClick(dialog, which))
                .setNeutralButton(R.string.rate_neutral,
                        (dialog, which) -> onDisableSharingClick(dialog, which))
                .create().show();
    }

    /**
     * Persisting rated=true makes every later onCreate skip the promo fragment and go straight to
     * the preview.
     */
    @Override
    public void onUnlockGranted() {
        AppSettings.setRated(true);
        showPreview();
    }

    public interface Callback {
        void onComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
        setupToolbar();
        setupListeners();
        // The path may be a plain file path or a content Uri string; both are handed to Glide
        // unchanged.
        imagePath = getIntent().getStringExtra(IMAGE_PATH_KEY);
        Glide.with(this).load(imagePath).into(imageView);

        // On Android Q and later the label shows what resolvePath returns for the parsed Uri and
        // its last segment, e.g. ".../Pictures/cat_01.jpg" gives the name "cat_01.jpg"; a path
        // with no "/" makes lastIndexOf return -1, so substring(0) keeps the whole string. Older
        // versions show the raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String name = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            fileNameText.setText(FrameStateUtils.resolvePath(ShareActivity.this, Uri.parse(imagePath), name));
        } else {
            fileNameText.setText(imagePath);
        }

        // init fragment
        promoFragment = PromoFragment.Companion.newInstance("com.elrelin.photoglittereffects");

        // set Fragment
        if (!AppSettings.isRated()) {
            showPromoFragment();
        } else {
            showPreview();
            fragmentContainer.setVisibility(View.GONE);
        }


        // The callback is enabled from the start, so it takes every back press, including the one
        // sent by the up arrow; the activity finishes only after the interstitial's completion
        // callback runs.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AdManager.getInstance().showInterstitialAd(ShareActivity.this, () -> finishActivity());
            }

            private void finishActivity() {
                ShareActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sending the up arrow through the dispatcher gives it the same ad-then-finish behaviour
        // as the system back button.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.item_home) {
            // Frame state is cleared before the ad is shown, so it is already gone by the time the
            // main screen opens.
            FrameStateUtils.clearFrameState(this);
            AdManager.getInstance().showInterstitialAd(this, () -> openMainActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the main screen class by name through reflection and opens it with CLEAR_TOP and
     * NEW_TASK, then finishes this screen; if the class cannot be found, only the stack trace is
     * printed and this screen stays open.
     */
    public final void openMainActivity() {
        try {
            Class<?> cls = Class.forName("com.elrelin.photoglittereffects.ui.main.MainActivity");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            forceGc();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * showPreview and showPromoFragment are opposite visibility toggles: at any moment only one of
     * the content and fragment containers is visible.
     */
    public final void showPreview() {
        contentLayout.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }

    public final void showPromoFragment() {
        // commit() schedules the replace on the fragment manager rather than running it at once,
        // while the visibility changes below take effect immediately.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, promoFragment);
        transaction.commit();
        contentLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The message is share_failed_format filled with the label's current text, so it always names
     * the target exactly as it appears on screen; the six toast methods below follow the same
     * pattern.
     */
    public final void showFacebookToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), facebookLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showTwitterToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), twitterLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showInstagramToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), instagramLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showMessengerToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), messengerLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showWechatToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), wechatLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showViberToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), viberLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }


    public final void showWhatsappToast() {
        Toast.makeText(this, String.format(getString(R.string.share_failed_format), whatsappLabel.getText().toString()), Toast.LENGTH_SHORT).show();
    }

    /**
     * The neutral choice stores -1; SplashActivity only resets a stored 1, so -1 stays and keeps
     * showPermissionDialog returning early on every later call.
     */
    public final void onDisableSharingClick(DialogInterface dialog, int which) {
        AppDataCleaner.clear(this);
        AppSettings.setRate(-1);
        Toast.makeText(this, R.string.rate_done, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each named share method passes its own package constant and the toast for the matching
     * label, so a failure message names the right target.
     */
    public void shareToFacebook() {
        FrameStateUtils.shareImage(this, imagePath, FACEBOOK_PACKAGE,
                () -> showFacebookToast());
    }

    public void shareToInstagram() {
        FrameStateUtils.shareImage(this, imagePath, INSTAGRAM_PACKAGE,
                () -> showInstagramToast());
    }

    public void shareToMessenger() {
        FrameStateUtils.shareImage(this, imagePath, MESSENGER_PACKAGE,
                () -> showMessengerToast());
    }

    public void shareToOthers() {
        // Passes null for both the package and the failure callback, so no target-specific toast
        // is tied to this share.
        FrameStateUtils.shareImage(this, imagePath, null, null);
    }

    public void shareToTwitter() {
        FrameStateUtils.shareImage(this, imagePath, TWITTER_PACKAGE,
                () -> showTwitterToast());
    }

    public void shareToViber() {
        FrameStateUtils.shareImage(this, imagePath, VIBER_PACKAGE,
                () -> showViberToast());
    }

    public void shareToWechat() {
        FrameStateUtils.shareImage(this, imagePath, WECHAT_PACKAGE,
                () -> showWechatToast());
    }

    public void shareToWhatsapp() {
        FrameStateUtils.shareImage(this, imagePath, WHATSAPP_PACKAGE,
                () -> showWhatsappToast());
    }
}
