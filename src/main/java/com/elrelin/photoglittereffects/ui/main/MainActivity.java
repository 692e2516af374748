/*
 * Runs the app's home screen: it picks one of four home layouts from saved settings, wires the
 * feature tiles of all four layouts to handlers, and drives a side drawer for share, rate and
 * more-apps actions. Feature taps call the ads manager's interstitial method and hand it the next
 * step as a callback. That step either opens a feature screen directly or opens the album picker,
 * whose result one of four launchers routes to the matching editor. The view binding and the rate
 * menu item are shared state, set in onCreate and applyNavTheme and read by later callbacks.
 */
package com.elrelin.photoglittereffects.ui.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import app.data.AppSettings;
import app.databinding.MainActivityBinding;

import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.ui.glitter.GlitterActivity;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.activities.HelperActivity;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.collage.CollageActivity;
import com.solvenor.catcamera.frame.FramesActivity;
import com.solvenor.catcamera.freestyle.FreeStyleActivity;
import com.solvenor.catcamera.myphoto.ListImageActivity;
import com.solvenor.catcamera.test.BodyShapeTestActivity;

import kotlin.Unit;

import java.util.ArrayList;

import model.MainUiType;

import rate.RateAppDialog;

/**
 * Extends HelperActivity, which provides checkPermission and the permissionGranted hook overridden
 * below.
 */
public class MainActivity extends HelperActivity {
    public static final String TAG = "MainActivity";
    /**
     * Assigned in onCreate; every handler reads views through it, so none of them may run before
     * onCreate.
     */
    public MainActivityBinding binding;
    /**
     * Looked up in applyNavTheme after the drawer menu is inflated; it stays null if that menu has
     * no rate item, which is why each use checks for null.
     */
    public MenuItem rateMenuItem;

    /**
     * The launchers are field initializers so they are registered before the activity reaches
     * STARTED, as the result API requires; registering later, from a click, would throw. This one
     * takes only the first picked image and passes the whole Image parcelable to the glitter
     * editor.
     */
    public final ActivityResultLauncher<Intent> glitterImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // The picker returns its selection under "images"; a cancelled pick, missing
                    // data or an empty list opens nothing.
                    ArrayList<Image> images = result.getData().getParcelableArrayListExtra("images");
                    if (images != null && !images.isEmpty()) {
                        Image uriSelected = images.get(0);
                        Intent intent = new Intent(this, GlitterActivity.class);
                        intent.putExtra("uri_glitter", uriSelected);
                        startActivity(intent);
                    }
                }
            }
    );

    /**
     * Same flow as the glitter launcher, except the body-shape screen receives only the first
     * image's file path as a string, not the Image object.
     */
    public final ActivityResultLauncher<Intent> bodyShapeImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    ArrayList<Image> images = result.getData().getParcelableArrayListExtra("images");
                    if (images != null && !images.isEmpty()) {
                        Image uriSelected = images.get(0);
                        Intent intent = new Intent(this, BodyShapeTestActivity.class);
                        intent.putExtra("image_path", uriSelected.path);
                        startActivity(intent);
                    }
                }
            }
    );

    /**
     * Collage and free-style results go to named methods that forward the whole selection instead
     * of a single image.
     */
    public final ActivityResultLauncher<Intent> collageImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCollageImagesPicked);

    public final ActivityResultLauncher<Intent> freeStyleImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFreeStyleImagesPicked);

    /**
     * Returns early on cancel or missing data; otherwise passes every picked image (at most the
     * limit of 9 set in pickCollageImages) under "list_image".
     */
    public final void onCollageImagesPicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        ArrayList<Image> images = result.getData().getParcelableArrayListExtra("images");
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, CollageActivity.class);
            intent.putExtra("list_image", images);
            startActivity(intent);
        }
    }

    /**
     * Same as onCollageImagesPicked but opens FreeStyleActivity; the selection size comes from
     * pickFreeStyleImages.
     */
    public final void onFreeStyleImagesPicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        ArrayList<Image> images = result.getData().getParcelableArrayListExtra("images");
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, FreeStyleActivity.class);
            intent.putExtra("list_image", images);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must come from the binding before initViews and applyUiTheme touch its
        // child views.
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppSettings.setSelectedLanguage(true);
        initViews();

        // The toolbar becomes the support action bar before the drawer toggle below is built on
        // it.
        setupToolbar();

        binding.imgMenu.setOnClickListener(v -> binding.drawerLayout.openDrawer(GravityCompat.START));
        binding.navigationView.setNavigationItemSelectedListener(this::onDrawerMenuItemSelected);

        // The drawer header and menu are inflated inside this call, so rateMenuItem is available
        // only after it.
        applyUiTheme();

        // Registered against this activity's lifecycle. A back press with the drawer open only
        // closes the drawer; otherwise the user must confirm before the activity finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    showExitDialog();
                }
            }
        });

        // Both accessibility strings are the app name. The overrides refresh the options menu
        // whenever the drawer settles open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.toolBarMain, R.string.app_name, R.string.app_name
        ) {
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Worked example: a 300 px wide drawer at slideOffset 0.5 shifts the main view 150
                // px, so the content slides along with the drawer instead of being covered.
                float slideX = drawerView.getWidth() * slideOffset;
                binding.mainView.setTranslationX(slideX);
                // Raising the drawer and requesting layout on every slide frame keeps it drawn
                // above the translated main view.
                binding.drawerLayout.bringChildToFront(drawerView);
                binding.drawerLayout.requestLayout();
            }
        };

        // setDrawerListener replaces any listener set earlier rather than adding to it.
        binding.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update menu item visibility when returning to the activity
        if (rateMenuItem != null) {
            // Re-reads the saved flag so that a rating recorded while this screen was in the
            // background hides the item.
            rateMenuItem.setVisible(!AppSettings.isRated());
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolBarMain);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Hook from the base activity's permission flow. When it is invoked, the interstitial call
     * receives openMyPhotos as the step to run next.
     */
    @Override
    public void permissionGranted() {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::openMyPhotos);
    }

    /**
     * Closes the drawer for every item, handled or not. Returns true only for the three known ids;
     * any other id returns false, telling the navigation view the item was not handled.
     */
    public final boolean onDrawerMenuItemSelected(MenuItem item) {
        binding.drawerLayout.closeDrawers();
        final int id = item.getItemId();
        if (id == R.id.moreAppNav) {
            openDeveloperStore();
            return true;
        }
        if (id == R.id.nav_rate) {
            showRateDialog();
            return true;
        }
        if (id == R.id.shareNav) {
            shareApp();
            return true;
        }
        return false;
    }

    /**
     * Binds all four layout variants although applyUiTheme leaves only one visible, so a different
     * stored layout needs no extra wiring.
     */
    public final void initViews() {
        bindPermissionListeners();
        bindCollageListeners();
        bindFramesListeners();
        bindGlitterListeners();
        bindBodyShapeListeners();
        bindFreeStyleListeners();
        binding.contentHome.btnMoreApp.setOnClickListener(this::onMoreAppsButtonClick);
        binding.layoutHome2.lyMoreApp.setOnClickListener(this::onMoreAppsCardClick);
        binding.layoutHome3.lyMoreApp.setOnClickListener(this::onMoreAppsTileClick);
        binding.layoutHome4.lyMoreApp.setOnClickListener(this::onMoreAppsIconClick);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width sets the label size: a 720 px wide screen gets font_15, while 1080 px and wider
        // gets font_18. Null metrics also fall to font_18.
        if (metrics != null && metrics.widthPixels < 1080) {
            setTextSizes(getResources().getDimension(R.dimen.font_15));
        } else {
            setTextSizes(getResources().getDimension(R.dimen.font_18));
        }
    }

    /**
     * The album entry of every layout calls the inherited checkPermission, whose flow leads on to
     * permissionGranted.
     */
    public void bindPermissionListeners() {
        binding.contentHome.btnMyPhoto.setOnClickListener(this::onPermissionButtonClick);
        binding.layoutHome2.lyAlbum.setOnClickListener(this::onPermissionCardClick);
        binding.layoutHome3.lyAlbum.setOnClickListener(this::onPermissionTileClick);
        binding.layoutHome4.lyAlbum.setOnClickListener(this::onPermissionIconClick);
    }

    public final void onPermissionButtonClick(View v) {
        checkPermission();
    }

    public final void onPermissionCardClick(View v) {
        checkPermission();
    }

    public final void onPermissionTileClick(View v) {
        checkPermission();
    }

    public final void onPermissionIconClick(View v) {
        checkPermission();
    }

    /**
     * getDimension already returns density-scaled pixels, so the unit is PX to avoid scaling
     * twice. Only the default layout's labels are resized; layouts 2 to 4 keep their XML sizes.
     */
    public final void setTextSizes(float size) {
        // Main home
        binding.contentHome.tvFrame.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvCollage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        binding.contentHome.tvGlitter.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Each bind method connects one feature in the default content and in layouts 2, 3 and 4, each
     * view to its own handler.
     */
    public void bindCollageListeners() {
        binding.contentHome.btnPhotoCollage.setOnClickListener(this::onCollageButtonClick);
        binding.layoutHome2.lyCollage.setOnClickListener(this::onCollageCardClick);
        binding.layoutHome3.lyCollage.setOnClickListener(this::onCollageTileClick);
        binding.layoutHome4.lyCollage.setOnClickListener(this::onCollageIconClick);
    }

    public void bindFramesListeners() {
        binding.contentHome.btnPhotoFrame.setOnClickListener(this::onFramesButtonClick);
        binding.layoutHome2.lyFrame.setOnClickListener(this::onFramesCardClick);
        binding.layoutHome3.lyFrame.setOnClickListener(this::onFramesTileClick);
        binding.layoutHome4.lyFrame.setOnClickListener(this::onFramesIconClick);
    }

    public void bindGlitterListeners() {
        binding.contentHome.btnPhotoGlitter.setOnClickListener(this::onGlitterButtonClick);
        binding.layoutHome2.lyGlitch.setOnClickListener(this::onGlitterCardClick);
        binding.layoutHome3.lyGlitch.setOnClickListener(this::onGlitterTileClick);
        binding.layoutHome4.lyGlitch.setOnClickListener(this::onGlitterIconClick);
    }

    public void bindBodyShapeListeners() {
        binding.contentHome.btnBodyShape.setOnClickListener(this::onBodyShapeButtonClick);
        binding.layoutHome2.lyBody.setOnClickListener(this::onBodyShapeCardClick);
        binding.layoutHome3.lyBody.setOnClickListener(this::onBodyShapeTileClick);
        binding.layoutHome4.lyBody.setOnClickListener(this::onBodyShapeIconClick);
    }

    public void bindFreeStyleListeners() {
        binding.contentHome.btnFreeStyle.setOnClickListener(this::onFreeStyleButtonClick);
        binding.layoutHome2.lyFree.setOnClickListener(this::onFreeStyleCardClick);
        binding.layoutHome3.lyFree.setOnClickListener(this::onFreeStyleTileClick);
        binding.layoutHome4.lyFree.setOnClickListener(this::onFreeStyleIconClick);
    }

    /**
     * Hides all four containers first so that exactly one ends up visible. Values for UI_MAIN_2 to
     * UI_MAIN_4 pick layoutHome2 to layoutHome4; any other stored value, including an unknown one,
     * shows the default layout.
     */
    public final void applyUiTheme() {
        int uiType = AppSettings.getTypeMainUi();
        final int blue = ContextCompat.getColor(this, R.color.color_main_2);
        binding.contentHome.rootContainer.setVisibility(View.GONE);
        binding.layoutHome2.containerLayout.setVisibility(View.GONE);
        binding.layoutHome3.containerLayout.setVisibility(View.GONE);
        binding.layoutHome4.containerLayout.setVisibility(View.GONE);
        if (uiType == MainUiType.UI_MAIN_2.getValue()) {
            binding.layoutHome2.containerLayout.setVisibility(View.VISIBLE);
            // Layouts 2 and 3 share the color_main_2 tint for the menu icon and title.
            applyNavTheme(false, blue);
        } else if (uiType == MainUiType.UI_MAIN_3.getValue()) {
            binding.layoutHome3.containerLayout.setVisibility(View.VISIBLE);
            applyNavTheme(false, blue);
        } else if (uiType == MainUiType.UI_MAIN_4.getValue()) {
            // Layout 4 also recolors the scroll background and tints the icon and title with the
            // color_text_3 text color instead.
            binding.nestScroll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_bg_4));
            int textColor = ContextCompat.getColor(this, R.color.color_text_3);
            binding.layoutHome4.containerLayout.setVisibility(View.VISIBLE);
            applyNavTheme(false, textColor);
        } else {
            binding.contentHome.rootContainer.setVisibility(View.VISIBLE);
            applyNavTheme(true, Color.BLACK);
        }
        // The loading overlay is hidden only after a layout has been chosen and themed.
        binding.lyLoading.setVisibility(View.GONE);
    }

    /**
     * Inflates a header and a menu into the navigation view on each call; applyUiTheme, its only
     * caller, runs once from onCreate. The default path uses the toolbar's own navigation icon and
     * title; the other path shows the separate imgMenu and tvTitle views tinted with iconColor.
     */
    public final void applyNavTheme(boolean isDefault, int iconColor) {
        Window window = getWindow();
        if (isDefault) {
            binding.toolBarMain.setNavigationOnClickListener(this::onNavigationClick);
            binding.toolBarMain.setNavigationIcon(R.drawable.ic_menu_default);
            binding.toolBarMain.setTitleTextColor(Color.WHITE);
            binding.toolBarMain.setTitle(R.string.app_name);
            ImageView imgHeader = binding.navigationView.inflateHeaderView(R.layout.nav_header_main).findViewById(R.id.img_header);
            com.bumptech.glide.Glide.with(this)
                    .load(R.mipmap.ic_launcher)
                    .into(imgHeader);

            binding.navigationView.inflateMenu(R.menu.menu_nav);
        } else {
            // The status bar color takes effect only while this flag is set, and a white bar then
            // needs dark icons, which setLightStatusBar provides.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            setLightStatusBar(window);

            final int menuTextColor = ContextCompat.getColor(this, R.color.color_text_menu);
            binding.toolBarMain.setBackgroundColor(Color.WHITE);

            ImageView imgHeader = binding.navigationView.inflateHeaderView(R.layout.nav_header_main_new).findViewById(R.id.imageView);
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.img_header)
                    .into(imgHeader);
            binding.navigationView.inflateMenu(R.menu.menu_nav_new);
            binding.navigationView.setItemTextColor(ColorStateList.valueOf(menuTextColor));
            binding.imgMenu.setVisibility(View.VISIBLE);
            binding.imgMenu.setColorFilter(iconColor);
            binding.tvTitle.setVisibility(View.VISIBLE);
            binding.tvTitle.setTextColor(iconColor);
        }
        // Looked up after the menu is inflated; the item shows only while no rating has been
        // saved.
        rateMenuItem = binding.navigationView.getMenu().findItem(R.id.nav_rate);
        if (rateMenuItem != null) {
            rateMenuItem.setVisible(!AppSettings.isRated());
        }
    }

    public final void setLightStatusBar(Window window) {
        // On API 30 and above the mask equals the value, so only the light-status bit changes and
        // other appearance bits are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window.getInsetsController() != null) {
            window.getInsetsController()
                    .setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 to 29 this overwrites the whole system UI flag set and also darkens the
            // navigation bar icons. API 23 to 25 sets only the status flag, and below API 23
            // nothing changes.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * In the default layout, the toolbar's navigation icon opens the same drawer as imgMenu does
     * in the other layouts.
     */
    public final void onNavigationClick(View v) {
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * All four more-apps views, one per layout, end in openDeveloperStore.
     */
    public final void onMoreAppsButtonClick(View v) {
        openDeveloperStore();
    }

    public final void onMoreAppsCardClick(View v) {
        openDeveloperStore();
    }

    public final void onMoreAppsTileClick(View v) {
        openDeveloperStore();
    }

    public final void onMoreAppsIconClick(View v) {
        openDeveloperStore();
    }

    /**
     * The picker opens only when the ads manager invokes the passed callback; each body-shape,
     * free-style, glitter and collage handler follows this pattern.
     */
    public final void onBodyShapeButtonClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickBodyShapeImage);
    }

    public final void onBodyShapeCardClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickBodyShapeImage);
    }

    public final void onBodyShapeTileClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickBodyShapeImage);
    }

    public final void onBodyShapeIconClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickBodyShapeImage);
    }

    public final void onFreeStyleButtonClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickFreeStyleImages);
    }

    public final void onFreeStyleCardClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickFreeStyleImages);
    }

    public final void onFreeStyleTileClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickFreeStyleImages);
    }

    public final void onFreeStyleIconClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickFreeStyleImages);
    }

    /**
     * The four frames handlers pass different callbacks, but each of them opens FramesActivity
     * with no extras.
     */
    public final void onFramesButtonClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::openFramesNow);
    }

    public final void onFramesCardClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::openFramesAfterAd);
    }

    public final void onFramesTileClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::openFramesAfterAdTile);
    }

    public final void onFramesIconClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::openFramesAfterAdIcon);
    }

    public final void onGlitterButtonClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickGlitterImage);
    }

    public final void onGlitterCardClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickGlitterImage);
    }

    public final void onGlitterTileClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickGlitterImage);
    }

    public final void onGlitterIconClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickGlitterImage);
    }

    public final void onCollageButtonClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickCollageImages);
    }

    public final void onCollageCardClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickCollageImages);
    }

    public final void onCollageTileClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickCollageImages);
    }

    public final void onCollageIconClick(View v) {
        com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(this, this::pickCollageImages);
    }

    /**
     * Sends type 0 with a limit of 9; the result goes to onFreeStyleImagesPicked.
     */
    public final void pickFreeStyleImages() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("limit", 9);
        freeStyleImageLauncher.launch(intent);
    }

    /**
     * Shares the store listing link as plain text; it is started directly, without a chooser.
     */
    public final void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.elrelin.photoglittereffects");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * The dialog is built through a Kotlin companion factory with the package name;
     * onRateAppCompleted is its completion callback.
     */
    public final void showRateDialog() {
        RateAppDialog.Companion.newInstance(MainActivity.this, "com.elrelin.photoglittereffects",
                this::onRateAppCompleted)
                .show();
    }

    /**
     * Returns Unit because the dialog expects a Kotlin function type. The saved flag also hides
     * the item on later onResume and applyNavTheme calls.
     */
    public final Unit onRateAppCompleted() {
        AppSettings.setRated(true);
        if (rateMenuItem != null) {
            rateMenuItem.setVisible(false);
        }
        return Unit.INSTANCE;
    }

    /**
     * The positive button, labelled with the cancel string, only dismisses the dialog; the
     * negative button, labelled exit, finishes the activity.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.confirm_exit))
                .setMessage(getString(R.string.exit_message))
                .setPositiveButton(getString(R.string.cancel), (dialog, which) -> onExitDialogCancel(dialog, which))
                .setNegativeButton(getString(R.string.exit), (dialog, which) -> onExitDialogExit(dialog, which))
                .show();
    }

    /**
     * Static because it touches no activity state.
     */
    public static void onExitDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * finish closes only this activity; the dialog goes with it.
     */
    public final void onExitDialogExit(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Same picker settings as pickFreeStyleImages; the result goes to onCollageImagesPicked.
     */
    public final void pickCollageImages() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("limit", 9);
        collageImageLauncher.launch(intent);
    }

    public final void openFramesNow() {
        startActivity(new Intent(this, FramesActivity.class));
    }

    public final void openFramesAfterAd() {
        startActivity(new Intent(this, FramesActivity.class));
    }

    public final void openFramesAfterAdTile() {
        startActivity(new Intent(this, FramesActivity.class));
    }

    public final void openFramesAfterAdIcon() {
        startActivity(new Intent(this, FramesActivity.class));
    }

    /**
     * Sends type 1 with no limit extra; the launcher uses only the first returned image.
     */
    public final void pickGlitterImage() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        glitterImageLauncher.launch(intent);
    }

    /**
     * Same picker request as pickGlitterImage, routed to the body-shape launcher.
     */
    public final void pickBodyShapeImage() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        bodyShapeImageLauncher.launch(intent);
    }

    /**
     * Runs after permission is granted and the interstitial step completes.
     */
    public final void openMyPhotos() {
        startActivity(new Intent(this, ListImageActivity.class));
    }

    /**
     * Tries the store app's market scheme first. NO_HISTORY keeps the store off the back stack,
     * and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
     */
    public void openDeveloperStore() {
        Uri uri = Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer));
        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
        goToMarketIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarketIntent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the web listing opens only when something
            // resolves it; otherwise the tap does nothing.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer)));
            if (webIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(webIntent);
            }
        }
    }
}
