/*
 * Back handling for the protocol page: pops the back stack of whichever page PageManager last
 * recorded, doing nothing when none is recorded or it is detached.
 */
package com.tencent.could.huiyansdk.manager;

import com.tencent.could.huiyansdk.fragments.BaseFragment;

/**
 * 协议页面的返回
 */
public class ProtocolHelper {

    public static final class Holder {
        public static final ProtocolHelper INSTANCE = new ProtocolHelper();
    }

    /**
     * 离开协议页面，回到它下面的页面
     */
    public void onBackPressed() {
        BaseFragment fragment = PageManager.Holder.INSTANCE.getCurrentFragment();
        // getParentFragmentManager throws on a fragment that is not attached, so isAdded is
        // checked first.
        if (fragment != null && fragment.isAdded()) {
            fragment.getParentFragmentManager().popBackStack();
        }
    }
}
