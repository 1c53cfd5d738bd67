/*
 * Two hash choices keyed by a stored code; fromValue maps a code back and treats any unknown code
 * as SHA1.
 */
package com.android.library.pinlockview.hash

enum class HashAlgorithm(val value:String) {
    SHA1("1"),
    SHA256("2");

    companion object{
        fun fromValue(value:String):HashAlgorithm{
            HashAlgorithm.values().forEach{
                if(it.value==value){
                    return it
                }
            }
            return SHA1
        }
    }
}
