/*
 * Media picker that opens no UI: start returns Content with its default empty list, handleResult
 * always delivers an empty list, and clearReference holds nothing to release.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class FragmentMediaPicker : PickerContract<List<Uri>, Fragment> {
    override fun start(context: android.content.Context, args: Bundle?): PickerContract.PickResult<List<Uri>>? {
        return PickerContract.PickResult.Content<List<Uri>>()
    }

    override fun handleResult(
        fragmentReference: WeakReference<Fragment>?,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        block(mutableListOf<Uri>().toList())
    }

    override fun clearReference(fragmentReference: WeakReference<Fragment>?) {}
}
