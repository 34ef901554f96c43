/*
 * Extension helpers that find fragments in an activity's support fragment manager, either by tag
 * or by the names of back-stack entries.
 */
package app.welvefen.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.editor.timeline.VideoTrimmerFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity

fun <T : Fragment> AppCompatActivity.findFragment(tag: String, type: Class<T>): T? {
    // Class.cast throws if the tagged fragment is not a T; a missing tag gives null.
    return supportFragmentManager.findFragmentByTag(tag)?.let(type::cast)
}

fun AppCompatActivity?.getTopFragment(): Fragment? {
    this ?: return null
    supportFragmentManager ?: return null
    // The top entry's name is used as the tag, so a fragment added under a different tag is not
    // found; an empty back stack gives null.
    return if (supportFragmentManager.backStackEntryCount > 0) {
        val entryIndex = supportFragmentManager.backStackEntryCount - 1
        val tag = supportFragmentManager.getBackStackEntryAt(entryIndex).name
        supportFragmentManager.findFragmentByTag(tag)
    } else {
        null
    }
}

fun AppCompatActivity?.getPreviousFragment(): Fragment? {
    this ?: return null
    supportFragmentManager ?: return null
    // Needs at least two entries; the second from the top is the fragment below the current one.
    return if (supportFragmentManager.backStackEntryCount > 1) {
        val entryIndex = supportFragmentManager.backStackEntryCount - 2
        val tag = supportFragmentManager.getBackStackEntryAt(entryIndex).name
        supportFragmentManager.findFragmentByTag(tag)
    } else {
        null
    }
}

fun WelveFenActivity?.getTrimmerFragment(): VideoTrimmerFragment? {
    return this?.findFragment("VideoTrimmerFragment", VideoTrimmerFragment::class.java)
}
