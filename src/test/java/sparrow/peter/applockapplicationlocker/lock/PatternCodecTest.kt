/*
 * Fixes the pattern codec's format. Each cell becomes one byte, row * 3 + column, in drawing
 * order, and the bytes are Base64-encoded. The hash is the Base64 SHA-1 of those same bytes. The
 * four fixture cells all give different bytes, so any mistake in order or arithmetic shows up.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.util.Base64
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView.Cell
import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatternCodecTest {
    private val cells = listOf(Cell.of(0, 2), Cell.of(1, 0), Cell.of(2, 1), Cell.of(1, 1))
    /**
     * Worked through: (0,2) gives 2, (1,0) gives 3, (2,1) gives 2*3+1 = 7, and (1,1) gives 4.
     */
    private val bytes = byteArrayOf(2, 3, 7, 4) // row * 3 + column, in drawing order

    @Test
    fun encodesEachCellAsRowTimesThreePlusColumnAndDecodesBack() {
        val encoded = PatternCodec.encodePattern(cells)
        assertArrayEquals(bytes, Base64.decode(encoded, Base64.DEFAULT))
        assertEquals(cells, PatternCodec.decodePattern(encoded))
    }

    @Test
    fun hashIsTheSha1OfTheCellBytesSoOrderMatters() {
        // NO_WRAP keeps a trailing newline out of the expected string, so it can equal the codec's
        // output.
        val sha1 = MessageDigest.getInstance("SHA-1").digest(bytes)
        assertEquals(Base64.encodeToString(sha1, Base64.NO_WRAP), PatternCodec.hashPattern(cells))
        // Reversed cells give bytes 4, 7, 3, 2 and so a different digest. The same dots drawn in
        // another order are a different pattern.
        assertNotEquals(PatternCodec.hashPattern(cells), PatternCodec.hashPattern(cells.reversed()))
    }
}
