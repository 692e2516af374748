/*
 * Pager adapter that creates one FrameListFragment page per FrameType, giving each that type's
 * frame list and the shared column count. instantiateItem and destroyItem keep a
 * position-to-fragment map of live pages, which FrameTabFragment reads to refresh the visible one.
 * replaceFrameTypes swaps in a new set of tabs and tells the pager to rebuild.
 */
package app.editor.panels;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvenor.catcamera.frame.FrameListFragment;
import com.solvenor.catcamera.frame.models.FrameType;

import java.util.ArrayList;
import java.util.List;

public class FrameTabsAdapter extends FragmentStatePagerAdapter {

    public int columns;
    public List<FrameType> frameTypes = new ArrayList<>();
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public FrameTabsAdapter(FragmentManager fm, int columns) {
        // With this behavior only the visible page is resumed; the other pages stay merely
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.columns = columns;
    }

    // page title
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return frameTypes.get(position).getName();
    }

    // creates the fragment for a page
    @Override
    public Fragment getItem(int position) {
        // getList() must return an ArrayList, or this cast throws ClassCastException; each page
        // gets the column count fixed at construction.
        return FrameListFragment.newInstance((ArrayList) frameTypes.get(position).getList(), columns);
    }

    // page count
    @Override
    public int getCount() {
        return frameTypes.size();
    }


    // keeps track of the fragment created for each page
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    // forgets the fragment of a destroyed page
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Copies the items, so later changes to the caller's list reach the pager only when this is
     * called again.
     */
    public void replaceFrameTypes(List<FrameType> frameTypes) {
        this.frameTypes.clear();
        this.frameTypes.addAll(frameTypes);
        notifyDataSetChanged();
    }
}
