/*
 * Opens the drafts screen as a fragment in two steps: start wraps the caller's extras in an Intent
 * and asks for the UI step, and handleResult later pushes a DraftsFragment onto the activity's
 * back stack. handleResult never invokes its block, and clearReference has no work.
 */
package app.camera.ui3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.effects.ui.Draft
import app.ui2.PickerContract
import drafts.DraftsFragment
import java.lang.ref.WeakReference
import com.misavia.learning.R

class DraftsNavigator : PickerContract<Draft, FragmentActivity> {

    override fun start(context: Context, args: Bundle?): PickerContract.PickResult<Draft> {
        val intent = Intent()
        // A null args leaves the intent without extras.
        args?.let(intent::putExtras)
        return PickerContract.PickResult.RequestUi(intent)
    }

    override fun handleResult(
        reference: WeakReference<FragmentActivity>?,
        data: Intent,
        block: (Draft) -> Unit
    ) {
        // Returns quietly when the reference is null or the activity has been collected.
        val activity = reference?.get()
        val manager = activity?.supportFragmentManager ?: return

        // A fragment already under this tag means the screen is open, so a repeated call adds no
        // second copy.
        val pineapple = manager.findFragmentByTag("DraftsFragment")
        if (pineapple != null) {
            return
        }

        val transaction = manager.beginTransaction()

        val enterAnim = R.anim.anim_slide_in_right
        val popEnter = R.anim.anim_slide_in_left
        // Slides in from the right on entry and from the left when popped back; both exit
        // animations are 0, meaning none.
        transaction.setCustomAnimations(enterAnim, 0, popEnter, 0)
        transaction.replace(
            R.id.welveFenFragmentContainer,
            DraftsFragment(),
            "DraftsFragment"
        )
        // Back pops this transaction and brings the replaced fragment back.
        transaction.addToBackStack("DraftsFragment")
        transaction.commit()
    }

    override fun clearReference(reference: WeakReference<FragmentActivity>?) {
        // do nothing
    }
}
