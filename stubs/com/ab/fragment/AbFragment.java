// Stands in for AndBase's AbFragment: a plain platform fragment.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}
