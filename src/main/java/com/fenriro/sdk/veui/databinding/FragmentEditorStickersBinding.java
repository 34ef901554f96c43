package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.UiUtils;
import com.fenriro.sdk.core.ui.widget.EditorSearchView;
import com.misavia.learning.R;

/**
 * The views of the video editor's sticker sheet (layout fragment_editor_stickers).
 */
public final class FragmentEditorStickersBinding implements ViewBinding {

    public final FrameLayout stickersParentView;

    public final FrameLayout editorStickersContentParentView;

    public final EditorSearchView editorStickersSearch;

    public final RecyclerView stickerList;

    public final TextView editorStickersNoStickers;

    public final ViewStickersNoConnectionBinding editorStickersNoConnection;

    public FragmentEditorStickersBinding(FrameLayout stickersParentView, FrameLayout editorStickersContentParentView,
                                         EditorSearchView editorStickersSearch, RecyclerView stickerList,
                                         TextView editorStickersNoStickers,
                                         ViewStickersNoConnectionBinding editorStickersNoConnection) {
        this.stickersParentView = stickersParentView;
        this.editorStickersContentParentView = editorStickersContentParentView;
        this.editorStickersSearch = editorStickersSearch;
        this.stickerList = stickerList;
        this.editorStickersNoStickers = editorStickersNoStickers;
        this.editorStickersNoConnection = editorStickersNoConnection;
    }

    @Override
    public FrameLayout getRoot() {
        return stickersParentView;
    }

    public static FragmentEditorStickersBinding bind(View root) {
        int resId = R.id.editorStickersContentParentView;
        FrameLayout content = (FrameLayout) UiUtils.findDescendantViewById(resId, root);
        if (content != null) {
            resId = R.id.editorStickersSearch;
            EditorSearchView search = (EditorSearchView) UiUtils.findDescendantViewById(resId, root);
            if (search != null) {
                resId = R.id.stickerList;
                RecyclerView list = (RecyclerView) UiUtils.findDescendantViewById(resId, root);
                if (list != null) {
                    resId = R.id.editorStickersNoStickers;
                    TextView noStickers = (TextView) UiUtils.findDescendantViewById(resId, root);
                    if (noStickers != null) {
                        resId = R.id.editorStickersNoConnection;
                        View noConnection = UiUtils.findDescendantViewById(resId, root);
                        if (noConnection != null) {
                            return new FragmentEditorStickersBinding((FrameLayout) root, content, search, list,
                                    noStickers, ViewStickersNoConnectionBinding.bind(noConnection));
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(resId)));
    }
}
