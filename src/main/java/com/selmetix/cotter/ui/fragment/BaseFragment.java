package com.selmetix.cotter.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Returns null before the view is created and after it is destroyed.
     */
    public View _$_findCachedViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Nothing to clear, since no lookups are cached.
     */
    public void clearViewCache() {
    }
}
