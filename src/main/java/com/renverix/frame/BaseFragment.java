package com.renverix.frame;

import android.support.v4.app.Fragment;

/**
 * 栏目Fragment的基类
 */
public class BaseFragment extends Fragment {
}
