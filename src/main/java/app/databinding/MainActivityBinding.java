/*
 * Holds typed references to the activity_main layout, whose root is a DrawerLayout. Four child
 * containers are wrapped in their own binding objects instead of plain views. The two inflate
 * overloads inflate the layout and pass the result to bind, which can also be called directly on
 * an inflated view. bind looks up each required child in a fixed order. For each nested container
 * it first finds the view by id and then binds it, so the nested binds run in the middle of this
 * lookup sequence. A missing id makes bind throw with that id's name, and the constructor runs
 * only after every step succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanbenix.tormezo.MyNativeView;
import com.elrelin.photoglittereffects.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Fields typed as other binding classes hold the result of binding the included sub-layouts, so
 * their views are reached through those objects.
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull public final DrawerLayout rootView;

  @NonNull
  public final ContentMainBinding contentHome;

  /**
   * Refers to the same object as rootView, since bind sets both by casting the one root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final MainContentBinding layoutHome2;

  @NonNull
  public final GlitterPanelBinding layoutHome3;

  @NonNull
  public final ToolPanelBinding layoutHome4;

  @NonNull
  public final MyNativeView lnAds;

  @NonNull
  public final FrameLayout lyLoading;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final NestedScrollView nestScroll;

  @NonNull
  public final Toolbar toolBarMain;

  @NonNull
  public final TextView tvTitle;

  public MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull ContentMainBinding contentHome,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgMenu,
      @NonNull MainContentBinding layoutHome2, @NonNull GlitterPanelBinding layoutHome3,
      @NonNull ToolPanelBinding layoutHome4, @NonNull MyNativeView lnAds,
      @NonNull FrameLayout lyLoading, @NonNull RelativeLayout mainView,
      @NonNull NavigationView navigationView, @NonNull NestedScrollView nestScroll,
      @NonNull Toolbar toolBarMain, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentHome = contentHome;
    this.drawerLayout = drawerLayout;
    this.imgMenu = imgMenu;
    this.layoutHome2 = layoutHome2;
    this.layoutHome3 = layoutHome3;
    this.layoutHome4 = layoutHome4;
    this.lnAds = lnAds;
    this.lyLoading = lyLoading;
    this.mainView = mainView;
    this.navigationView = navigationView;
    this.nestScroll = nestScroll;
    this.toolBarMain = toolBarMain;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the DrawerLayout at the top of the tree, the view to attach to a window or container.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, nothing is attached and the root's layout parameters are not resolved against
   * a container.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the root get suitable layout parameters, while attaching is
    // done by hand below so both overloads share one path.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent is dereferenced here when attachToParent is true, so it must be non-null in that
      // case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // A null lookup breaks to the throw below with id still set to the failed id. Example: if
    // R.id.img_menu is absent, content_home is found and bound first, then the img_menu lookup
    // returns null and the message names img_menu.
    missingId: {
      id = R.id.content_home;
      View contentHome = ViewBindings.findChildViewById(rootView, id);
      if (contentHome == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so a failure inside the sub-layout surfaces
      // from that bind rather than from this method's throw.
      ContentMainBinding binding_contentHome = ContentMainBinding.bind(contentHome);

      // The drawer is the root itself, taken by cast because the child search only looks beneath
      // the root; the cast fails with ClassCastException if the root is of another type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.img_menu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.layout_home_2;
      View layoutHome2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHome2 == null) {
        break missingId;
      }
      MainContentBinding binding_layoutHome2 = MainContentBinding.bind(layoutHome2);

      id = R.id.layout_home_3;
      View layoutHome3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHome3 == null) {
        break missingId;
      }
      GlitterPanelBinding binding_layoutHome3 = GlitterPanelBinding.bind(layoutHome3);

      id = R.id.layout_home_4;
      View layoutHome4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutHome4 == null) {
        break missingId;
      }
      ToolPanelBinding binding_layoutHome4 = ToolPanelBinding.bind(layoutHome4);

      // This id comes from a different R class than the other lookups, so the view must carry that
      // id for the lookup to find it.
      id = com.darsh.multipleimageselect.R.id.lnAds;
      MyNativeView lnAds = ViewBindings.findChildViewById(rootView, id);
      if (lnAds == null) {
        break missingId;
      }

      id = R.id.ly_loading;
      FrameLayout lyLoading = ViewBindings.findChildViewById(rootView, id);
      if (lyLoading == null) {
        break missingId;
      }

      id = R.id.main_view;
      RelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.nest_scroll;
      NestedScrollView nestScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestScroll == null) {
        break missingId;
      }

      id = R.id.toolBarMain;
      Toolbar toolBarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolBarMain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again here, so this and drawerLayout end up as the same object.
      return new MainActivityBinding((DrawerLayout) rootView, binding_contentHome, drawerLayout, imgMenu, binding_layoutHome2, binding_layoutHome3, binding_layoutHome4, lnAds, lyLoading, mainView, navigationView, nestScroll, toolBarMain, tvTitle);
    }
    // Only a break leads here, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
