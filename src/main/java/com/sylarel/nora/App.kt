/*
 * Builds the process-wide services at startup and publishes itself through the companion instance.
 * Order in onCreate matters: Firebase is initialized before its getInstance calls, instance is set
 * before anything reads App.instance, and the message bus exists before the device and
 * account-settings handlers register on it. Remote config gets settings, bundled defaults, a fetch
 * and an update listener, while ads, cache and thumbnail work is launched on IO without being
 * awaited. onTerminate undoes the auth listener, the socket and pending syncs.
 */
package com.sylarel.nora

import app.account.AccountSettingsHandler
import app.account.AuthenticationHandler
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.BillingHandler
import app.callbacks.SimpleCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.concurrent.FirebaseExecutors
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import android.util.Log
import kotlinx.coroutines.Dispatchers
import logging.Logger2
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.sylarel.nora.database.AppDatabase
import app.ui.ConfigListener
import app.ui.MobileAdsInitializer
import app.ui.ThermalMonitor
import communication.MessageBus
import app.device.Device
import app.device.DeviceHandler
import app.device.ThumbnailLoadLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LogLevel
import app.core.ForegroundObserver
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import app.core.CacheDirInitializer
import app.core.MetricKey
import app.core.SharedPrefs
import app.core.ActivityLifecycleTracker
import java.io.IOException
import java.util.Date

class App : Application() {
  lateinit var appDatabase: AppDatabase
  var firebaseAnalytics: FirebaseAnalytics? = null
  var remoteConfigHandler: FirebaseAppCheck? = null
  var remoteConfig: FirebaseRemoteConfig? = null
  val isDebugBuild = true
  val foregroundObserver = ForegroundObserver(this, 3)
  val activityLifecycleCallbacks = ActivityLifecycleTracker(this, 1)

  /**
   * These lateinit handlers are filled in during onCreate; reading one earlier throws, which is
   * why onTerminate checks isInitialized before touching each of them.
   */
  lateinit var deviceHandler: DeviceHandler
  lateinit var accountSettingsHandler: AccountSettingsHandler
  lateinit var authenticationHandler: AuthenticationHandler
  lateinit var communicationManager: MessageBus
  lateinit var billingHandler: BillingHandler

  var pendingRequests = 0
  var isInitialized = false
  var offlineScreenShown = false
  // The premium state under each of its names; the billing handler is its one source.
  val isMonitorOpen: Boolean get() = billingHandler.isPremium()
  val isPremium: Boolean get() = billingHandler.isPremium()
  val isUpgraded: Boolean get() = billingHandler.isPremium()
  val adsDisabled: Boolean get() = billingHandler.isPremium()
  val redirectEnabled: Boolean get() = billingHandler.isPremium()
  // Local gate of the rate-us entry (AppSettingsFragment); nothing in the app clears it, so remote config decides.
  var rateUsAllowed = true

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
  }

  // An emulated process's end (the test host's): what the process would take with it stops here, so the
  // process-wide auth instance stops calling this app's handler, and its socket stops calling its listeners.
  override fun onTerminate() {
    super.onTerminate()
    if (::authenticationHandler.isInitialized) authenticationHandler.auth.removeAuthStateListener(authenticationHandler)
    if (::communicationManager.isInitialized) {
      communicationManager.client().off()
      communicationManager.client().close()
    }
    // A sync still waiting would otherwise go out on the next app's connection.
    if (::deviceHandler.isInitialized) {
      for (device in deviceHandler.devicesByUuid.values) {
        device.infoSyncJob?.cancel()
        device.settingsSyncJob?.cancel()
      }
    }
  }

  override fun onCreate() {
    super.onCreate()
    // Must run before the Firebase getInstance calls below, which need a default FirebaseApp.
    FirebaseApp.initializeApp(this)
    remoteConfigHandler = FirebaseAppCheck.getInstance()
    remoteConfig = FirebaseRemoteConfig.getInstance()
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    SentryAndroid.init(this, AndroidLogger(), SimpleCallback(11))
    // Fire-and-forget on an IO scope; onCreate goes on without waiting for the ads setup.
    CoroutineScope(Dispatchers.IO).launch { MobileAdsInitializer(this@App, null).invokeSuspend(Unit) }
    remoteConfigHandler?.let {
      val collectionEnabled = FirebaseApp.getInstance().isDataCollectionDefaultEnabled
      it.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
      it.setTokenAutoRefreshEnabled(collectionEnabled)
    }
    // Runs after the block above, so token auto-refresh ends up enabled whatever the
    // data-collection default was.
    remoteConfigHandler?.let { it.setTokenAutoRefreshEnabled(true) }
    // Set before anything below reads App.instance: SharedPrefs.initialize and both listener
    // registrations on the message bus go through it.
    instance = this
    val databaseBuilder = androidx.room.Room.databaseBuilder(applicationContext, AppDatabase::class.java, "nora-database")
    // Drops and rebuilds the database when no migration path exists.
    databaseBuilder.fallbackToDestructiveMigration()
    appDatabase = databaseBuilder.build()
    SharedPrefs.initialize(App.instance)
    // Created before the device and settings handlers, which register on it through
    // App.instance.communicationManager.
    communicationManager = MessageBus(this)
    ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
    registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    CoroutineScope(Dispatchers.IO).launch { CacheDirInitializer(2, null).invokeSuspend(Unit) }

    // Remote config settings: minimum fetch interval of one hour
    remoteConfig?.let { config ->
      val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
      settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
      val settings = settingsBuilder.build()
      config.setConfigSettingsAsync(settings)
    }

    // Remote config defaults, read from the bundled key/value XML
    remoteConfig?.let { config ->
      val defaults = HashMap<String, String>()
      try {
        val resources = this@App.resources
        if (resources == null) {
          Log.e("FirebaseRemoteConfig",
            "Could not find the resources of the current context while trying to set defaults from an XML.")
        } else {
          val xml = resources.getXml(2132213776)
          var eventType = xml.eventType
          var tagName: String? = null
          var key: String? = null
          var value: String? = null
          // Walks pull-parser events, remembering the open tag so text lands in key or value. For
          // <entry><key>a</key><value>b</value></entry>: key opens, its text sets key=a, its end
          // clears the tag; value likewise sets value=b; the entry's end stores defaults[a]=b and
          // resets both.
          while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
              tagName = xml.name
            } else if (eventType == XmlPullParser.END_TAG) {
              if (xml.name == "entry") {
                // An entry lacking either part is dropped with a warning; a repeated key
                // overwrites the earlier value in the map.
                if (key != null && value != null) {
                  defaults[key] = value
                } else {
                  Log.w("FirebaseRemoteConfig",
                    "An entry in the defaults XML has an invalid key and/or value tag.")
                }
                // Reset per entry so a half-filled entry cannot pair with the next entry's key or
                // value.
                key = null
                value = null
              }
              tagName = null
            } else if (eventType == XmlPullParser.TEXT && tagName != null) {
              when (tagName) {
                "key" -> key = xml.text
                "value" -> value = xml.text
                else -> Log.w("FirebaseRemoteConfig",
                  "Encountered an unexpected tag while parsing the defaults XML.")
              }
            }
            eventType = xml.next()
          }
        }
      } catch (e: XmlPullParserException) {
        Log.e("FirebaseRemoteConfig",
          "Encountered an error while parsing the defaults XML file.", e)
      } catch (e: IOException) {
        Log.e("FirebaseRemoteConfig",
          "Encountered an error while parsing the defaults XML file.", e)
      }
      // If the map cannot become JSON, the defaults step is skipped through return@let, while
      // remoteConfig?.fetchAndActivate() below still runs.
      val defaultsContainer = try {
        // The JSONObject only checks that the map converts; the HashMap copy is what goes to
        // setDefaultsAsync.
        JSONObject(defaults as Map<*, *>)
        HashMap<String, Any>(defaults)
      } catch (e: JSONException) {
        Log.e("FirebaseRemoteConfig",
          "The provided defaults map could not be processed.", e)
        Tasks.forResult<Void?>(null)
        return@let
      }
      config.setDefaultsAsync(defaultsContainer).onSuccessTask(FirebaseExecutors.directExecutor(), SimpleCallback(20))
    }
    // Not awaited; fetched values take effect whenever this task completes, independently of the
    // defaults task above.
    remoteConfig?.fetchAndActivate()
    remoteConfig?.let { config ->
      val listener = ConfigListener(this, 0)
      config.addOnConfigUpdateListener(listener)
    }

    val handler = DeviceHandler()
    // Fields are filled by hand: an epoch-zero last-update time and an empty, insertion-ordered
    // device map.
    handler.lastUpdate = Date(0L)
    val devices = LinkedHashMap<String, Device>()
    handler.devicesByUuid = devices
    handler.selfUuid = ""
    handler.listeners = ArrayList()
    // The local device is read from preferences and stored first under its own uuid, so iteration
    // over devicesByUuid starts with it.
    val localDevice = Device(true)
    localDevice.loadFromPreferences(false)
    handler.selfUuid = localDevice.uuid
    devices[handler.selfUuid] = localDevice
    Logger2.log("DeviceHandler", "init: " + handler.selfUuid, LogLevel.CRITICAL)
    // Registered on the bus now, while deviceHandler itself is assigned only at the end of this
    // block.
    App.instance.communicationManager.addListener(handler)
    val savedDeviceListJson: String = SharedPrefs.getString2(MetricKey.USER_INFO, "deviceList", "")
    // A saved list is restored only when the stored string is non-empty; afterwards listeners are
    // told about the local device.
    if (savedDeviceListJson.length > 0) {
      handler.updateDeviceList(JSONArray(savedDeviceListJson), true)
      handler.notifyDeviceChanged(localDevice)
    }
    CoroutineScope(Dispatchers.IO).launch { ThumbnailLoadLambda(handler, null).invokeSuspend(Unit) }
    // Until here, reading App.instance.deviceHandler throws, though the handler already receives
    // bus messages.
    deviceHandler = handler

    authenticationHandler = AuthenticationHandler(this)
    val settingsHandler = AccountSettingsHandler()
    App.instance.communicationManager.addListener(settingsHandler)
    accountSettingsHandler = settingsHandler

    // Thermal status listeners exist only from Android 10 (API 29), so older devices skip this.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
      powerManager.addThermalStatusListener(ThermalMonitor(this))
    }

    // Assigned last, so the premium getters above throw if called before onCreate reaches this
    // point.
    billingHandler = BillingHandler(this)
  }

  companion object {
    lateinit var instance: App
  }
}
