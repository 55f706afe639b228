/*
 * Inflates the start_frag_1 layout as the first onboarding page of the start pager; with a null
 * root, the layout's root parameters are not applied.
 */
package com.norsaren.mobiltax.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaren.mobiltax.R;

public class FirstPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.start_frag_1, null);

        return pageView;
    }


}
