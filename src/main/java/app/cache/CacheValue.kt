/*
 * Pairs a bitmap with string extras as a cache value; equality and hash cover both, so two values
 * match only when both bitmaps and extras compare equal.
 */
package app.cache

import android.graphics.Bitmap

class CacheValue(val bitmap: Bitmap, val extras: Map<String, String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheValue) return false
        if (bitmap != other.bitmap) return false
        if (extras != other.extras) return false
        return true
    }

    override fun hashCode(): Int {
        val result = bitmap.hashCode()
        return 31 * result + extras.hashCode()
    }

    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
