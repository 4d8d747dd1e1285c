/*
 * Process-wide record of the most recently resumed page; both auth pages set it in onResume and
 * ProtocolHelper reads it, checking isAdded before use.
 */
package com.tencent.could.huiyansdk.manager;

import com.tencent.could.huiyansdk.fragments.BaseFragment;

/**
 * 记录正在显示的页面
 */
public class PageManager {
    private BaseFragment currentFragment;

    public static final class Holder {
        public static final PageManager INSTANCE = new PageManager();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }
}
