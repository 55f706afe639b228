/*
 * Last onboarding page. Tapping its image opens MainActivity and sets the first-login flag to
 * true. MainStartFragmentActivity then skips the guide on later launches. The tap also closes the
 * host activity so Back does not return to the guide.
 */
package com.norsaren.mobiltax.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import platform.app.AppPreferences;

public class ThirdPageFragment extends Fragment {

    Context hostContext;
    ImageView pageImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.start_frag_3, null);
        // The host activity is captured here and used later by the click listener, both for
        // starting activities and for the FragmentActivity cast that closes it.
        hostContext = getActivity();
        pageImage = (ImageView) pageView.findViewById(R.id.imageview_view_3);
        pageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs in order: open the main screen, store the flag, then finish the host so it
                // leaves the back stack.
                Intent intent = new Intent(hostContext, MainActivity.class);
                hostContext.startActivity(intent);
                // 设置为已登录
                AppPreferences.getInstance(hostContext).setFirstLogin(true);
                ((FragmentActivity) hostContext).finish();
            }
        });
        return pageView;
    }
}
