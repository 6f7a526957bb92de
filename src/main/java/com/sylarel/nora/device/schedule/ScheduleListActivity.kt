package com.sylarel.nora.device.schedule

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.ClickHandler
import app.core.ScheduleHelperKt.loadSchedule
import app.device.Device
import app.liveview.DeviceAdapter
import app.ui.AppHelper
import app.ui.BaseActivity

import com.sylarel.nora.R

/**
 * Lists a device's recurring schedule entries and opens the editor to add more.
 */
class ScheduleListActivity : BaseActivity() {
  
   lateinit var device: Device
   
   var titleView: TextView? = null

   var scheduleList: RecyclerView? = null

   var scheduleAdapter: DeviceAdapter? = null

   /**
    * Must run only after scheduleAdapter is assigned, because itemCount is read with !!.
    */
   fun updateEmptyView(){
      val emptyView = findViewById<LinearLayout?>(R.id.emptyView)
      if(this.scheduleAdapter?.itemCount!! <= 0 ){
         emptyView?.visibility= View.VISIBLE
      }else{
         emptyView?.visibility = View.GONE
      }
   }


   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      setContentView(R.layout.activity_schedule_list)

      titleView = findViewById(R.id.title)

      this.device = AppHelper.getInstance().deviceHandler.getDevice(getIntent().getStringExtra("cameraUuid")!!)!!

      titleView?.text = getString(R.string.recurring_item)

      var toolbar = findViewById<View>(R.id.toolbar) as Toolbar
      setSupportActionBar(toolbar)
      var actionBar = supportActionBar
      if (actionBar != null) {
         actionBar.show()
         actionBar.F()
         actionBar.setDisplayHomeAsUpEnabled(true)
      }
        
      // Loaded before the adapter is created below.
      loadSchedule(this.device.mdSchedule)

      this.scheduleAdapter = DeviceAdapter(this)
      this.scheduleList = findViewById(R.id.scheduleList)
      this.scheduleList!!.setLayoutManager(LinearLayoutManager(this))
      this.scheduleList!!.setAdapter(this.scheduleAdapter)
      registerForContextMenu(this.scheduleList!!)
      this.updateEmptyView()

      findViewById<Button?>(R.id.addButton)?.setOnClickListener(ClickHandler(this, 5))
   }
   
   override fun onCreateOptionsMenu(menu: Menu): Boolean {
      if (isFinishing) {
        return false
    }
    
      menuInflater.inflate(R.menu.menu_schedule_list, menu)

      return true
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val itemId = item.itemId
   
      if(itemId == R.id.action_edit){
         val intent = Intent(this, ScheduleEditorActivity::class.java)
         // No "scheduleIndex" extra is sent, so the editor opens in new-entry mode.
         intent.putExtra("cameraUuid", this.device.uuid)
         startActivity(intent)
      }else{
         this.onBackPressedDispatcher.onBackPressed()
      }
      
      return true
   }

   override fun onResume() {
      super.onResume()

      this.updateEmptyView()
      // Reloads on every return, because the editor writes saved entries to device.mdSchedule.
      loadSchedule(this.device.mdSchedule)
      this.scheduleAdapter?.notifyDataSetChanged()
   }

}
