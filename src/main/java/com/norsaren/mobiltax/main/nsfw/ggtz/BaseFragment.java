package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.support.v4.app.Fragment;

/**
 * Class BaseFragment
 *
 */
public abstract class BaseFragment extends Fragment {
}
