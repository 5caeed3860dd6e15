/*
 * Identifies a cache entry by a key string plus string extras, compares and hashes on both, and
 * flattens itself into a Parcel.
 */
package app.cache

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

class CacheKey(val key: String, val extras: Map<String, String>) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the key, then the extras count, then each key and value in map iteration order, so a
     * reader must consume them in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(this@CacheKey.key)
            writeInt(extras.size)
            extras.forEach {
                writeString(it.key)
                writeString(it.value)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheKey) return false
        if (key != other.key) return false
        if (extras != other.extras) return false
        return true
    }

    /**
     * Combines the two hashes as 31 * key hash + extras hash, the same fields equals compares.
     */
    override fun hashCode(): Int {
        val result = key.hashCode()
        return 31 * result + extras.hashCode()
    }

    override fun toString(): String = "Key(key=$key, extras=$extras)"

    companion object {
        @JvmField
        @Suppress("unused") // Used via reflection by Android to create instances of this Parcelable class.
        val CREATOR: Parcelable.Creator<CacheKey> = ParcelCreator(3)
    }
}
