/*
 * Fragment whose view is inflated from fragment_main_first with no parent, so the layout's root
 * layout parameters are not applied from a container.
 */
package com.brarilio.loupanwang.app.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarilio.loupanwang.R;

public class TestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_first,null);
    }
}
