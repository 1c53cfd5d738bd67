/*
 * Hashes a string with SHA-1 or SHA-256 and returns lowercase hex. An empty input gives an empty
 * string, and a missing digest gives null.
 */
package com.android.library.pinlockview.hash

import java.security.MessageDigest
import java.util.Locale

object Hasher{

   /**
    * Masks each byte to 0..255 and pads it to two characters, so byte 10 becomes "0a" and byte -1
    * becomes "ff".
    */
   private fun toHex(data: ByteArray): String {
        var hex = ""
        for (b in data) {
            var str = Integer.toHexString(b.toInt() and 0xFF)
            if (str.length == 1) {
                str = "0$str"
            }
            hex += str
        }
        return hex.lowercase(Locale.ENGLISH)
    }
    private fun getDigest(algorithm:HashAlgorithm):MessageDigest?{
        return when (algorithm){
            // If SHA-256 is unavailable, this falls back to SHA-1; null is returned only when
            // neither exists.
            HashAlgorithm.SHA256-> kotlin.runCatching{
                MessageDigest.getInstance("SHA-256")
            }.getOrDefault(kotlin.runCatching{
                MessageDigest.getInstance("SHA-1")
            }.getOrNull())
            else->kotlin.runCatching{
                MessageDigest.getInstance("SHA-1")
            }.getOrNull()
        }
    }
    fun hash(input:String,algorithm:HashAlgorithm):String?{
        if(input.isEmpty()){
            return ""
        }
        val digest = getDigest(algorithm)?:return null
        val bytes = input.toByteArray()
        digest.update(bytes, 0, input.length)
        return  toHex(digest.digest())
    }
}
