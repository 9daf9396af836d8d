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
        // The inflated layout is discarded. The base Fragment returns null, so this fragment shows
        // no view.
        inflater.inflate(R.layout.fragment_main_first,null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
