/*
 * Converts a lock pattern, a list of grid cells, to and from a compact string. Each cell becomes
 * one byte, row times 3 plus column, and the byte array is written as Base64 text without line
 * wraps. hashPattern instead stores the SHA-1 digest of those same bytes in Base64, so its result
 * cannot be decoded back into cells.
 */
package com.android.library.patternlockview.codec

import android.util.Base64
import com.android.library.patternlockview.view.PatternView
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PatternCodec {
    private fun bytesToPattern(bs: ByteArray): List<PatternView.Cell> {
        val out = ArrayList<PatternView.Cell>(bs.size)
        for (b in bs) {
            // This reverses patternToBytes: byte 7 gives row 7 / 3 = 2 and column 7 % 3 = 1.
            out.add(PatternView.Cell.of(b / 3, b % 3))
        }
        return out
    }

    private fun toBase64(bs: ByteArray): String {
        return Base64.encodeToString(bs, Base64.NO_WRAP)
    }

    // Each cell is stored as one byte: row * 3 + column
    private fun patternToBytes(list: List<PatternView.Cell>): ByteArray {
        val n = list.size
        val bs = ByteArray(n)
        for (i in 0 until n) {
            bs[i] = (list[i].row * 3 + list[i].column).toByte()
        }
        return bs
    }

    private fun patternToSha1(list: List<PatternView.Cell>): ByteArray {
        return sha1(patternToBytes(list))
    }

    @JvmStatic
    fun encodePattern(pattern: List<PatternView.Cell>): String {
        return toBase64(patternToBytes(pattern))
    }

    private fun sha1(bytes: ByteArray): ByteArray {
        return try {
            MessageDigest.getInstance("SHA-1").digest(bytes)
        } catch (e: NoSuchAlgorithmException) {
            // The checked exception is rethrown unchecked, so callers of hashPattern see a
            // RuntimeException.
            throw RuntimeException(e)
        }
    }

    private fun fromBase64(str: String): ByteArray {
        return Base64.decode(str, Base64.DEFAULT)
    }

    @JvmStatic
    fun decodePattern(string: String): List<PatternView.Cell> {
        return bytesToPattern(fromBase64(string))
    }

    fun hashPattern(pattern: List<PatternView.Cell>): String {
        return toBase64(patternToSha1(pattern))
    }
}
