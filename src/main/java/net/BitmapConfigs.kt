package net

import android.graphics.Bitmap

/**
 * The bitmap configs. MemoryCacheConfig only reads configs, which loads this object.
 */
object BitmapConfigs {
    val configs: List<Bitmap.Config> = Bitmap.Config.values().toList()
}
