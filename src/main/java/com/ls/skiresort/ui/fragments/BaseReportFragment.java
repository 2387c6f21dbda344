/*
 * Fragment base that requests its child fragment manager while creating its view, then returns the
 * superclass's default view.
 */
package com.ls.skiresort.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseReportFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getChildFragmentManager();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
