/*
 * Shows the settings of one device, found by the "deviceUuid" extra rather than the "cameraUuid"
 * key the schedule screens read. onCreate puts the device name and a version line in the header.
 * It then places four settings fragments into their containers in one transaction, each given the
 * same Bundle holding the uuid. The activity registers itself as a DeviceCallback in onCreate and
 * detaches in onDestroy; of those callbacks, only onDeviceUpdated acts, by running a
 * DispatchRunnable on the UI thread. Every toolbar selection goes through the back-press
 * dispatcher, where backPressedCallback is registered.
 */
package com.sylarel.nora.device.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.device.Device
import app.device.DeviceCallback
import app.dispatch.DispatchRunnable
import app.navigation.OnBackPressedHandler
import app.settings.AdvancedSettingsFragment
import app.settings.GeneralSettingsFragment
import app.settings.MotionDetectionSettingsFragment
import app.settings.SoundDetectionSettingsFragment
import app.ui.AppHelper
import app.ui.BaseActivity

import com.sylarel.nora.R

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.Fragment

class RemoteCameraSettingsActivity : BaseActivity(), DeviceCallback {
   
   var deviceNameView: TextView? = null

   /**
    * Empty until onCreate reads the extra. The !! there throws if the extra is missing.
    */
   var deviceUuid: String = ""

   val backPressedCallback = OnBackPressedHandler(1, this, false)

   public override fun onCreate(savedInstanceState: Bundle?) {

      super.onCreate(savedInstanceState)

      setContentView(R.layout.activity_device_settings)

      this.deviceNameView = findViewById(R.id.title)

      this.deviceUuid = getIntent().getStringExtra("deviceUuid")!!

      var toolbar: Toolbar? = findViewById(R.id.toolbar)

      this.setSupportActionBar(toolbar as Toolbar)

      var actionBar = this.supportActionBar
      if (actionBar != null) {
         actionBar.show()
         actionBar!!.setDisplayShowTitleEnabled(false)
         actionBar!!.setDisplayHomeAsUpEnabled(true)
      }

      // May be null here, unlike in the schedule screens, which assert it. The title and version
      // line below allow for a null device.
      val device = AppHelper.getInstance().deviceHandler.getDevice(this.deviceUuid)

      val fullVersionInfo = findViewById<TextView?>(R.id.full_version_info)

      // The online/offline word comes from AppHelper's isMonitorOpen, not from the device. A null
      // device passes a null version.
      fullVersionInfo?.setText(String.format(getString(R.string.version_info), if(AppHelper.getInstance().isMonitorOpen) getString(R.string.device_status_online) else getString(R.string.device_status_offline), device?.version))

      // Falls back to the remotecam string when no device has this uuid.
      if(null!= device)this.deviceNameView?.text = device.name else this.deviceNameView?.text = getString(R.string.remotecam)

      // This single Bundle object is set as the arguments of all four fragments.
      var bundle = Bundle()

      bundle.putString("deviceUuid", this.deviceUuid)

      var fragment: Fragment?  = GeneralSettingsFragment()
      
      fragment?.arguments = bundle

      var motionFragment: Fragment?  = MotionDetectionSettingsFragment()
      motionFragment?.arguments = bundle

      var soundFragment: Fragment?  = SoundDetectionSettingsFragment()
      soundFragment?.arguments = bundle

      var advancedFragment: Fragment?  = AdvancedSettingsFragment()
      advancedFragment?.arguments = bundle

      var fragmentManager: FragmentManager = getSupportFragmentManager()
      // All four replacements are committed together, and commit schedules the transaction rather
      // than running it at once.
      val transaction: FragmentTransaction = fragmentManager.beginTransaction()

      transaction.replace(R.id.preferences_container, fragment!!, null)
      transaction.replace(R.id.motion_preferences_container, motionFragment!!, null)
      transaction.replace(R.id.sound_preferences_container, soundFragment!!, null)
      transaction.replace(R.id.advanced_preferences_container, advancedFragment!!, null)

      transaction.commit()

      // Registered here, so both the Back key and the toolbar routing in onOptionsItemSelected
      // reach this callback through the dispatcher.
      this.onBackPressedDispatcher.addCallback(backPressedCallback /* OnBackPressedCallback */)

      // Paired with detachListener in onDestroy. From this point the handler may call the
      // DeviceCallback methods below.
      AppHelper.getInstance().deviceHandler.attachListener(this)
   }

   public override fun onDestroy() {
      super.onDestroy()
      AppHelper.getInstance().deviceHandler.detachListener(this)
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val itemId = item.itemId
      // Every toolbar item, the Up arrow included, is treated as Back.
      this.onBackPressedDispatcher.onBackPressed()
      return true
   }

   override fun onDeviceAdded(device: Device) {
      
   }

   override fun onDeviceUpdated(device: Device) {
      
      // runOnUiThread runs the DispatchRunnable at once when already on the UI thread and
      // otherwise posts it there, so its work on this activity happens on the main thread.
      runOnUiThread(DispatchRunnable(26, this, device))
   }

   override fun onDeviceRemoved(uuid: String) {
      
   }

   override fun onRefresh() {
      
   }
}
