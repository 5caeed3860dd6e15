package app.cache

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.ContextCompat as h_2
import net.BitmapConfigs

class MemoryCacheConfig(context: Context) {
    // Set the maximum size of the memory cache to use a percentage of the device's available memory.
    val cacheSizeRatio: Double

    val bitmapPoolEnabled: Boolean

    val memoryCacheEnabled: Boolean

    init {
        BitmapConfigs.configs
        var ratio = 0.2
        // Any exception while reading the service, including a null ActivityManager, keeps the
        // default ratio of 0.2.
        try {
            val activityManager = h_2.getSystemService(context, ActivityManager::class.java)!!
            // Low-RAM devices get the smaller ratio of 0.15.
            if (activityManager.isLowRamDevice) {
                ratio = 0.15
            }
        } catch (e: Exception) {
        }
        cacheSizeRatio = ratio
        bitmapPoolEnabled = true
        memoryCacheEnabled = true
    }
}
