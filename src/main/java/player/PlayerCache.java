package player;

import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

import app.ui.AppHelper;

/** The event player's clip cache and its data source factory, built on the first play. */
public final class PlayerCache {
    public static File cacheDir = new File(AppHelper.getInstance().getApplicationContext().getCacheDir(), "media");
    public static SimpleCache cache;
    public static CacheDataSource.Factory sourceFactory;

    private PlayerCache() {
    }
}
