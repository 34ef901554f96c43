/*
 * Places fragments into one fixed container and shows an informational dialog. Both transaction
 * helpers add rather than replace, so earlier fragments stay attached beneath the new one. The
 * helpers differ only in how they handle the back stack and commit timing.
 */
package app.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui2.InfoAlertDialogFragment
import app.ui2.InsetsFragment
import com.misavia.learning.R

object FragmentNavigator {

    /**
     * The container id is fixed, so this works only in layouts that contain
     * welveFenFragmentContainer.
     */
    fun replaceFragment(manager: FragmentManager, fragment: InsetsFragment, tag: String) {
        val transaction = manager.beginTransaction()
        // This uses add, not replace, so the fragment already in the container stays attached.
        transaction.add(
            R.id.welveFenFragmentContainer,
            fragment,
            tag
        )
        // The tag also names the back stack entry, so pressing back pops this add.
        transaction.addToBackStack(tag)
        // commit() schedules the transaction, so the fragment is not attached yet when this
        // returns.
        transaction.commit()
    }

    fun addFragment(
        manager: FragmentManager,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        commitNow: Boolean
    ) {
        val transaction = manager.beginTransaction()
        transaction.add(
            R.id.welveFenFragmentContainer,
            fragment,
            tag
        )
        // allow reordering of the transaction's operations
        transaction.setReorderingAllowed(true)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        if (commitNow) {
            // commitNow runs synchronously, and FragmentManager throws for transactions added to
            // the back stack. It therefore needs addToBackStack to be false.
            transaction.commitNow()
        } else {
            transaction.commit()
        }
    }

    fun showInfoDialog(
        fragmentManager: FragmentManager,
        description: String,
        buttonText: String,
        onConfirm: () -> Unit,
        onBack: () -> Unit = {},
        cancelableOnTouchOutside: Boolean = true,
    ) {
        // A fresh dialog is made on each call, and every field is set before show so it is in
        // place when the dialog is displayed.
        val errorDialog = InfoAlertDialogFragment()
        errorDialog.descriptionText = description
        errorDialog.buttonText = buttonText
        errorDialog.onConfirm = onConfirm
        errorDialog.onBackPressed = onBack
        errorDialog.canceledOnTouchOutside = cancelableOnTouchOutside
        // Every info dialog is shown under this same fixed tag.
        errorDialog.show(fragmentManager, "InfoAlertDialogFragment")
    }
}
