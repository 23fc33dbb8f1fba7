/*
 * Inflates a static community layout and has no behaviour of its own. attachToRoot is false
 * because the fragment manager adds the returned view.
 */
package com.sylatia.diapers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylatia.diapers.R;

/**
 * The community tab of MainActivity.
 */
public class CommunityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }
}
