package com.sylarel.nora

import app.account.AccountSettingsHandler
import app.account.AuthenticationHandler
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.lifecycle.ProcessLifecycleOwner
import billing.BillingHandler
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
import observers.ForegroundObserver
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import app.core.CacheDirInitializer
import app.core.MetricKey
import app.core.SharedPrefs
import tracking.ActivityLifecycleTracker
import java.io.IOException
import java.util.Date

class App : Application() {
  lateinit var appDatabase: AppDatabase
  var firebaseAnalytics: FirebaseAnalytics? = null
  var remoteConfigHandler: C5.e_2? = null
  var remoteConfig: t6.c_2? = null
  val isDebugBuild = true
  val foregroundObserver = ForegroundObserver(this, 3)
  val activityLifecycleCallbacks = ActivityLifecycleTracker(this, 1)

  lateinit var deviceHandler: DeviceHandler
  lateinit var accountSettingsHandler: AccountSettingsHandler
  lateinit var authenticationHandler: AuthenticationHandler
  lateinit var communicationManager: MessageBus
  lateinit var billingHandler: BillingHandler

  var pendingRequests = 0
  var isInitialized = false
  var isMonitorOpen = false

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
  }

  override fun onCreate() {
    super.onCreate()
    s5.f_2.h(this)
    remoteConfigHandler = s5.f_2.d().b(C5.e_2::class.java) as C5.e_2
    remoteConfig = (s5.f_2.d().b(t6.g_2::class.java) as t6.g_2).a("firebase")
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    io.sentry.android.core.O_2.b(this, io.sentry.android.core.K_2(), io.sentry.util.f_2(11))
    CoroutineScope(g9.K_2.b).launch { MobileAdsInitializer(this@App).run() }
    remoteConfigHandler?.let {
      val collectionEnabled = it.a.j()
      it.l = it.a.b(G5.c_2::class.java) as z5.a_2
      it.f.f = collectionEnabled
    }
    remoteConfigHandler?.let { it.f.f = true }
    // instance must be assigned before SharedPrefs.initialize and the addListener calls below,
    // which all read App.instance.
    instance = this
    val databaseBuilder = r5.a_2.e(applicationContext, AppDatabase::class.java, "nora-database")
    databaseBuilder.l = false
    databaseBuilder.m = true
    appDatabase = databaseBuilder.b() as AppDatabase
    SharedPrefs.initialize(App.instance)
    r5.b_2.x()
    // Must be set before the device and account handlers below register through
    // App.instance.communicationManager; reading the lateinit earlier throws
    // UninitializedPropertyAccessException.
    communicationManager = MessageBus(this)
    ProcessLifecycleOwner.F.f.a(foregroundObserver)
    registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    CoroutineScope(g9.K_2.b).launch { CacheDirInitializer(2).run() }

    // Remote config settings: minimum fetch interval of one hour
    remoteConfig?.let { config ->
      val settingsBuilder = R0.q_2(1)
      settingsBuilder.a(3600L)
      val settings = R0.q_2()
      settings.a = settingsBuilder.a
      settings.b = settingsBuilder.b
      Tasks.call(config.c, B5.c_2(8, config, settings))
    }

    // Remote config defaults, read from the bundled key/value XML
    remoteConfig?.let { config ->
      val defaults = HashMap<String, String>()
      try {
        val resources = config.a.resources
        if (resources == null) {
          io.sentry.android.core.r_2.c("FirebaseRemoteConfig",
            "Could not find the resources of the current context while trying to set defaults from an XML.")
        } else {
          val xml = resources.getXml(2132213776)
          var eventType = xml.eventType
          var tagName: String? = null
          var key: String? = null
          var value: String? = null
          // Key and value collect from TEXT events; an entry is stored only at its closing entry
          // tag when both are present, and a repeated key overwrites the earlier value.
          while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
              tagName = xml.name
            } else if (eventType == XmlPullParser.END_TAG) {
              if (xml.name == "entry") {
                if (key != null && value != null) {
                  defaults[key] = value
                } else {
                  io.sentry.android.core.r_2.s("FirebaseRemoteConfig",
                    "An entry in the defaults XML has an invalid key and/or value tag.")
                }
                // Reset after every entry, valid or not, so one entry's key or value never carries
                // into the next.
                key = null
                value = null
              }
              // Cleared on every end tag so whitespace text between tags is not taken as a key or
              // value.
              tagName = null
            } else if (eventType == XmlPullParser.TEXT && tagName != null) {
              when (tagName) {
                "key" -> key = xml.text
                "value" -> value = xml.text
                else -> io.sentry.android.core.r_2.s("FirebaseRemoteConfig",
                  "Encountered an unexpected tag while parsing the defaults XML.")
              }
            }
            eventType = xml.next()
          }
        }
      } catch (e: XmlPullParserException) {
        // Entries read before a parse error stay in defaults and are still applied below.
        io.sentry.android.core.r_2.d("FirebaseRemoteConfig",
          "Encountered an error while parsing the defaults XML file.", e)
      } catch (e: IOException) {
        io.sentry.android.core.r_2.d("FirebaseRemoteConfig",
          "Encountered an error while parsing the defaults XML file.", e)
      }
      // If the map cannot become JSON, the defaults step is skipped through return@let, while
      // remoteConfig?.a() below still runs.
      val defaultsContainer = try {
        val containerBuilder = u6.e_2.c()
        containerBuilder.b = JSONObject(defaults)
        containerBuilder.a()
      } catch (e: JSONException) {
        io.sentry.android.core.r_2.d("FirebaseRemoteConfig",
          "The provided defaults map could not be processed.", e)
        Tasks.forResult<Void?>(null)
        return@let
      }
      config.f.e(defaultsContainer).onSuccessTask(K5.j.INSTANCE, io.sentry.util.f_2(20))
    }
    remoteConfig?.a()
    remoteConfig?.let { config ->
      val listener = ConfigListener(this, 0)
      val updateListeners = config.j_2
      // The listener set is changed only while holding its own lock.
      synchronized(updateListeners) {
        (updateListeners.a as LinkedHashSet<Any>).add(listener)
        updateListeners.r()
      }
    }

    val handler = DeviceHandler()
    // Date(0L) is the epoch.
    handler.lastUpdate = Date(0L)
    val devices = LinkedHashMap<String, Device>()
    handler.devices = devices
    handler.localDeviceId = ""
    handler.deviceIds = ArrayList()
    val localDevice = Device(true)
    localDevice.setOnline(false)
    handler.setLocalStatus(localDevice.status)
    // The local device is keyed by localDeviceId as it stands at this point.
    devices[handler.localDeviceId] = localDevice
    s5.b_2.a("DeviceHandler", "init: " + handler.localDeviceId, LogLevel.CRITICAL)
    App.instance.communicationManager.addListener(handler)
    val savedDeviceListJson: String = SharedPrefs.getString(MetricKey.USER_INFO, "deviceList", "")
    // The default value gives an empty string, so nothing is parsed when no list was saved;
    // JSONArray throws JSONException on malformed text, and it is not caught here.
    if (savedDeviceListJson.length > 0) {
      handler.updateDeviceList(JSONArray(savedDeviceListJson), true)
      handler.notifyDeviceListChanged()
    }
    CoroutineScope(g9.K_2.b).launch { ThumbnailLoadLambda(handler, null).invokeSuspend(Unit) }
    // The field is assigned only after setup; the coroutine above uses the local handler, not this
    // field.
    deviceHandler = handler

    authenticationHandler = AuthenticationHandler(this)
    val settingsHandler = AccountSettingsHandler()
    App.instance.communicationManager.addListener(settingsHandler)
    accountSettingsHandler = settingsHandler

    // addThermalStatusListener exists only from API 29 (Q).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
      powerManager.addThermalStatusListener(ThermalMonitor(this))
    }

    billingHandler = BillingHandler(this)
  }

  companion object {
    lateinit var instance: App
  }
}
