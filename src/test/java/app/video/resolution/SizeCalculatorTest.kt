package app.video.resolution

import android.util.Size
import app.background.AspectRatioProvider
import com.fenriro.sdk.core.AspectRatio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SizeCalculatorTest {

    private val calculator = SizeCalculator(AspectRatioProvider { AspectRatio(9.0 / 16) })

    @Test
    fun theShorterSideIsTheResolutionAndSidesAreEven() {
        assertEquals(Size(1280, 720), calculator.calculateSize(720, AspectRatio(16.0 / 9)))
        assertEquals(Size(720, 1280), calculator.calculateSize(720, AspectRatio(9.0 / 16)))
        // 721 x 1.5 rounds to 1082 wide; the odd 721 becomes 722.
        assertEquals(Size(1082, 722), calculator.calculateSize(721, AspectRatio(1.5)))
        // An aspect of 0 takes the provider's.
        assertEquals(Size(720, 1280), calculator.calculateSize(720, AspectRatio(0.0)))
        // Past 2:1 the long side comes from the provider's aspect turned to match: 1280 / 3 rounds to 427, made even.
        assertEquals(Size(1280, 428), calculator.calculateSize(720, AspectRatio(3.0)))
    }
}
