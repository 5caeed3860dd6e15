package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.cache.CacheKey

/**
 * Rebuilds a CacheKey from a parcel, reading in the order CacheKey.writeToParcel writes: the key,
 * the entry count, then each entry's key and value. Kind 3 is CacheKey's, the only kind here.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<CacheKey> {
    override fun createFromParcel(parcel: Parcel): CacheKey {
        val key = parcel.readString()!!
        val size = parcel.readInt()
        val extras = LinkedHashMap<String, String>(size)
        for (i in 0 until size) {
            val entryKey = parcel.readString()!!
            extras[entryKey] = parcel.readString()!!
        }
        return CacheKey(key, extras)
    }

    override fun newArray(size: Int): Array<CacheKey?> = arrayOfNulls(size)
}
