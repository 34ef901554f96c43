package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The sticker sheet's no-connection message (layout view_stickers_no_connection).
 */
public final class ViewStickersNoConnectionBinding implements ViewBinding {

    public final TextView rootView;

    public ViewStickersNoConnectionBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ViewStickersNoConnectionBinding bind(View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        return new ViewStickersNoConnectionBinding((TextView) root);
    }
}
