package base;

import androidx.fragment.app.Fragment;

/**
 * The base of the editors' panels.
 */
public class BaseFragment extends Fragment {
}
