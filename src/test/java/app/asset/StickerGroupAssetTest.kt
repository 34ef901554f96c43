/*
 * Robolectric test that writes a StickerGroupAsset with two variants into a Parcel followed by a
 * string, then reads both back.
 */
package app.asset

import android.os.Parcel
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickerGroupAssetTest {

    @Test
    fun aGroupReadFromAParcelKeepsItsVariantsAndWhatFollowsIt() {
        val group = StickerGroupAsset("group", arrayListOf(
            StickerAsset("a", R.drawable.imgly_icon_camera_flash, 1),
            StickerAsset("b", R.drawable.imgly_icon_camera_switch, 2)))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(group, 0)
        parcel.writeString("next")
        // Rewinds so that reading starts at the group.
        parcel.setDataPosition(0)

        val read = parcel.readParcelable<Asset>(Asset::class.java.classLoader) as StickerGroupAsset
        assertEquals(listOf("a", "b"), (0 until read.variantCount).map { read.getVariant(it).idWithoutVersion })
        // Reading the trailing string back intact shows that reading the group consumed exactly
        // the bytes its write produced.
        assertEquals("next", parcel.readString())
        parcel.recycle()
    }
}
