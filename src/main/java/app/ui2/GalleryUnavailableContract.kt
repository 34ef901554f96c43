/*
 * Gallery picker that cannot open a gallery. Each start call logs an error to Logcat and to the
 * shared logger if one is set, shows a short toast, and returns an empty Content. No UI is
 * launched, and handleResult delivers an empty list.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import logging.LoggerHolder
import java.lang.ref.WeakReference

class GalleryUnavailableContract : PickerContract<List<Uri>, FragmentActivity> {
    override fun start(context: Context, args: Bundle?): PickerContract.PickResult<List<Uri>>? {
        Log.e("MediaContentProvider", "!!! Add ve-gallery-sdk module to start from Gallery !!!", null)
        LoggerHolder.logger?.log("MediaContentProvider", "!!! Add ve-gallery-sdk module to start from Gallery !!!")
        Toast.makeText(context, "Cannot open Gallery screen", Toast.LENGTH_SHORT).show()
        // Content with no argument means an empty list, so callers get an empty result instead of
        // null.
        return PickerContract.PickResult.Content<List<Uri>>()
    }

    override fun handleResult(
        fragmentReference: WeakReference<FragmentActivity>?,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        block(mutableListOf<Uri>().toList())
    }

    override fun clearReference(fragmentReference: WeakReference<FragmentActivity>?) {}
}
