/*
 * Inflates the agreement page and wires its one back link, which casts the host to
 * LoginOrRegisterActivity and turns its pager to page 1; in any other activity the click would
 * throw a ClassCastException.
 */
package com.norsaren.mobiltax;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Registration agreement page (page 2 of LoginOrRegisterActivity's pager); its back link returns to
 * the login page.
 */
public class AgreementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's own layout attributes are ignored.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_agreement, null);
        view.findViewById(R.id.agreement_back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginOrRegisterActivity) getActivity()).viewPager.setCurrentItem(1);
            }
        });
        return view;
    }
}
