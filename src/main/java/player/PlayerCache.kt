package player

import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import app.core.CacheConfig
import java.io.File

/** The event player's shared clip cache (under the app's cache directory) and its source factory. */
object PlayerCache {
    @JvmField var cache: SimpleCache? = null
    @JvmField val cacheDir: File = File(CacheConfig.cacheDir, "player")
    @JvmField var sourceFactory: CacheDataSource.Factory? = null
}
