package app.view

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.j0_2
import app.ui2.InfoAlertDialogFragment
import app.ui2.InsetsFragment
import com.misavia.learning.R
import com.google.android.gms.internal.measurement.ga_2
import kotlin.math.ceil
import ut.e0_2
import x.a_2
import x.b_2
import x.c_2

object FragmentNavigator : e0_2 {

    /**
     * The container id is fixed, so this works only in layouts that contain
     * welveFenFragmentContainer.
     */
    fun replaceFragment(manager: j0_2, fragment: InsetsFragment, tag: String) {
        val transaction = androidx.fragment.app.b_2(manager)
        // 1 is the add operation
        transaction.d(
            R.id.welveFenFragmentContainer,
            fragment,
            tag,
            1
        )
        // The same tag is passed both to the operation and here.
        transaction.c(tag)
        transaction.j()
    }

    fun addFragment(
        manager: j0_2,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        commitNow: Boolean
    ) {
        val transaction = androidx.fragment.app.b_2(manager)
        transaction.f(
            R.id.welveFenFragmentContainer,
            fragment,
            tag
        )
        // allow reordering of the transaction's operations
        transaction.p = true
        // The tag is passed a second time only when addToBackStack is true.
        if (addToBackStack) {
            transaction.c(tag)
        }
        if (commitNow) {
            transaction.k()
        } else {
            transaction.j()
        }
    }

    /**
     * Drawable fields are rewritten and invalidated only when the radius or either card flag
     * changed, which avoids needless redraws.
     */
    fun updateCardPadding(
        delegate: a_2,
        cornerRadius: Float
    ) {
        val cardDelegate = delegate as CardView.a
        val borderDrawable = cardDelegate.a as b_2
        val card = cardDelegate.`this$0`
        val useCompatPadding = card.useCompatPadding
        val preventCornerOverlap = card.preventCornerOverlap
        if (cornerRadius != borderDrawable.e || borderDrawable.f != useCompatPadding || borderDrawable.g != preventCornerOverlap) {
            borderDrawable.e = cornerRadius
            borderDrawable.f = useCompatPadding
            borderDrawable.g = preventCornerOverlap
            borderDrawable.c(null)
            borderDrawable.invalidateSelf()
        }
        if (!card.useCompatPadding) {
            // Without compat padding all four paddings are zero.
            cardDelegate.a(0, 0, 0, 0)
        } else {
            // After the block above, borderDrawable.e equals cornerRadius.
            val shadowSize = borderDrawable.e
            val radius = borderDrawable.a
            val horizontalPadding = if (card.preventCornerOverlap) {
                ((1.0 - c_2.a) * radius + shadowSize).toFloat()
            } else {
                shadowSize
            }
            // Rounded up to whole pixels, e.g. with preventCornerOverlap off and shadowSize 2.5,
            // hOffset is 3.
            val hOffset = ceil(horizontalPadding.toDouble()).toInt()
            val vOffset = ceil(c_2.a(shadowSize, radius, card.preventCornerOverlap).toDouble()).toInt()
            // Left and right share hOffset, top and bottom share vOffset.
            cardDelegate.a(hOffset, vOffset, hOffset, vOffset)
        }
    }

    /**
     * Always uses the fixed tag "InfoAlertDialogFragment". onBack defaults to a no-op.
     */
    fun showInfoDialog(
        fragmentManager: j0_2,
        description: String,
        buttonText: String,
        onConfirm: () -> Unit,
        onBack: () -> Unit = {},
        cancelableOnTouchOutside: Boolean = true,
    ) {
        val errorDialog = InfoAlertDialogFragment()
        errorDialog.descriptionText = description
        errorDialog.buttonText = buttonText
        errorDialog.onConfirm = onConfirm
        errorDialog.onBackPressed = onBack
        errorDialog.canceledOnTouchOutside = cancelableOnTouchOutside
        errorDialog.h0(fragmentManager, "InfoAlertDialogFragment")
    }

    override fun zza(): Any? {
        return ga_2.e.zza().zzc()
    }
}
