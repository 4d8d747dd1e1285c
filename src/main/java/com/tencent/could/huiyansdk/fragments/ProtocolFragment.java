/*
 * Shows the protocol text page. On first view creation it inflates the layout, wires the back
 * button to ProtocolHelper and renders an HTML string resource into a text view, then returns the
 * cached view through BaseFragment.
 */
package com.tencent.could.huiyansdk.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.manager.ProtocolHelper;

/**
 * 协议展示fragment
 */
public class ProtocolFragment extends BaseFragment {

    /**
     * Static so it can serve as a method reference for the back button; the view argument is not
     * used.
     */
    public static void onBackClick(View v) {
        ProtocolHelper.Holder.INSTANCE.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Skips inflation when a cached view still exists, so the listener and text are set only
        // once per view lifetime.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.txy_huiyan_fragment_protocol_show,
                    container, false);
            rootView.findViewById(R.id.txy_protocol_show_back).setOnClickListener(ProtocolFragment::onBackClick);
            TextView mContentText = rootView.findViewById(R.id.txy_protocol_context_text1);
            String str = getResources().getString(R.string.txy_users_protocol_content1);
            // API 24 added the fromHtml overload that takes a flag; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                mContentText.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mContentText.setText(Html.fromHtml(str));
            }
        }
        // Returns the rootView just built, because BaseFragment returns the cache whenever it is
        // set.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
