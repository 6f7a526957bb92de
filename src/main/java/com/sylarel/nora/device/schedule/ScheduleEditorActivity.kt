/*
 * Edits one recurring schedule entry of a device, or creates a new one, with two 24-hour time
 * pickers, a row of weekday switches and an enable switch in the action bar. onCreate looks the
 * device up from the "cameraUuid" extra and passes its mdSchedule to loadSchedule. When a
 * "scheduleIndex" extra of 0 or more is given, it takes that entry from scheduleItems and copies
 * the entry's days, enabled flag and times into the controls. The timeRange array holds the
 * working times: onTimePickerChanged stores a new picker value and may move the other end, and
 * refreshTimePickers writes the array back into both pickers. saveSchedule writes the whole
 * scheduleItems list back to the device as JSON and closes the screen.
 */
package com.sylarel.nora.device.schedule

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import app.core.ScheduleHelperKt.getDayOfWeek
import app.core.ScheduleHelperKt.loadSchedule
import app.core.ScheduleHelperKt.scheduleItems
import app.device.Device
import app.schedule.ui.Schedule
import app.schedule.ui.ScheduleSaveClickListener
import app.schedule.ui.ScheduleSwitchListener
import app.schedule.ui.ScheduleTimeChangedListener
import app.ui.AppHelper
import app.ui.BaseActivity

import com.sylarel.nora.R
import com.sylarel.nora.widget.schedule.WeekdayButtonToggleManager

import com.google.gson.Gson as JsonEncoder

import java.util.Calendar

import app.ui.SwitchStyler

class ScheduleEditorActivity : BaseActivity() {
  
   lateinit var device: Device
   
   var titleView: TextView? = null

   /**
    * True only when a scheduleIndex extra of 0 or more was given. It decides whether the delete
    * button is shown and whether the controls are filled from schedule or from the current time.
    */
   var isEditing = false
      
   /**
    * Set only when editing. The editing branches read it with !!, so they throw if scheduleItems
    * has no entry at that index.
    */
   var schedule: Schedule? = null

   var startTimePicker: TimePicker? = null

   var endTimePicker: TimePicker? = null

   var weekdayToggleManager: WeekdayButtonToggleManager? = null

   var deleteButton: Button? = null

   /**
    * Stays false for a new entry. When editing it takes the entry's enabled flag, and
    * onCreateOptionsMenu copies it onto the action-bar switch.
    */
   var isEnabled: Boolean = false

   var scheduleIndex: Int = -1

   val timeRange = intArrayOf(-1,-1,-1,-1) //startHour, startMinute, endHour, endMinute

   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      setContentView(R.layout.activity_schedule_editor)

      titleView = findViewById(R.id.title)

      // Both !! assertions throw if the extra is absent or if the device handler has no device
      // with that uuid.
      this.device = AppHelper.getInstance().deviceHandler.getDevice(getIntent().getStringExtra("cameraUuid")!!)!!

      // Called before scheduleItems is read further down.
      loadSchedule(this.device.mdSchedule)

      findViewById<Button?>(R.id.saveButton)?.setOnClickListener(ScheduleSaveClickListener(this,  0))

      this.deleteButton = findViewById(R.id.remove)

      // The default of -1 marks a new entry. ScheduleListActivity's edit menu item starts this
      // screen without this extra.
      val _scheduleIndex = getIntent().getIntExtra("scheduleIndex", -1)

      if(_scheduleIndex > -1 ){
         
         this.isEditing = true

         this.scheduleIndex = _scheduleIndex
         
         this.schedule = scheduleItems?.get(_scheduleIndex)
      }

      titleView?.text = getString(R.string.recurring_item)

      val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
      this.setSupportActionBar(toolbar)
      val actionBar = this.supportActionBar
      if (actionBar != null) {
         actionBar.show()
         actionBar.setDisplayShowTitleEnabled(false)
         actionBar.setDisplayHomeAsUpEnabled(true)
      }

      this.startTimePicker = findViewById(R.id.startTimePicker)   
      this.endTimePicker = findViewById(R.id.endTimePicker)
      this.startTimePicker?.setIs24HourView(true)
      this.endTimePicker?.setIs24HourView(true)

      weekdayToggleManager = findViewById(R.id.weekdayToggleGroup)
      // setUp runs before the editing branch below indexes switches, which that branch reads with
      // !!.
      weekdayToggleManager?.setUp(resources.getStringArray(R.array.ALL_DAYS))

      if(this.isEditing){

         this.deleteButton?.visibility= View.VISIBLE

         this.deleteButton?.setOnClickListener(ScheduleSaveClickListener(this, 1))

         for(day in this.schedule!!.days){
            // Turns getDayOfWeek's value into a 0-based switch index: 2 becomes 0 and 7 becomes 5,
            // while 1 becomes -1 and is wrapped to 6, the last switch.
            var dayOrd = getDayOfWeek(day)
            
            dayOrd -= 2

            if(dayOrd == -1) //SUNDAY
            {
               dayOrd = 6
            }
         
            val toggleManager = weekdayToggleManager
            if (toggleManager != null) {
               toggleManager.switches!![dayOrd].isChecked = true
            }
         }

         this.isEnabled = this.schedule!!.enabled
      }else{
         this.deleteButton?.visibility= View.GONE
      }


      if(this.isEditing){
         timeRange[0] = this.schedule!!.startHour
         timeRange[1] = this.schedule!!.startMinute
         timeRange[2] = this.schedule!!.endHour
         timeRange[3] = this.schedule!!.endMinute
      }else{
         // A new entry starts with start and end both at the current time, for example 14:05 to
         // 14:05.
         val cal = Calendar.getInstance()
         timeRange[0] = cal.get(Calendar.HOUR_OF_DAY)
         timeRange[1] = cal.get(Calendar.MINUTE)
         timeRange[2] = cal.get(Calendar.HOUR_OF_DAY)
         timeRange[3] = cal.get(Calendar.MINUTE)
      }
      
      // The pickers are filled before the listeners below are attached.
      refreshTimePickers()

      // The listeners are built with 0 for the start picker and 1 for the end picker, the same
      // numbering onTimePickerChanged uses.
      this.startTimePicker?.setOnTimeChangedListener(ScheduleTimeChangedListener(this,  0))
      this.endTimePicker?.setOnTimeChangedListener(ScheduleTimeChangedListener(this,  1))
   }
   
   /**
    * Serialises all of scheduleItems, not only the edited entry, and stores the result as the
    * device's mdSchedule. ScheduleListActivity reads mdSchedule again in onResume when the user
    * returns to it.
    */
   fun saveSchedule(){
      
      val jsonEncoder = JsonEncoder()
      val scheduleJson = jsonEncoder.toJson(scheduleItems)
      this.device.mdSchedule = scheduleJson!!
      // A remote camera's setter keeps the change here; it is handed on to the server like the zone editor's.
      this.device.syncSettingsToServer(true)

      AppHelper.getInstance().firebaseAnalytics?.logEvent("add_schedule", null)

      finish()
   }

   public override fun onCreateOptionsMenu(menu: Menu): Boolean {
      if (isFinishing) {
         return false
      }
    
      menuInflater.inflate(R.menu.menu_device_details, menu)
      menu.findItem(R.id.enable_switch).setActionView(R.layout.actionbar_switch)
      val switch = menu.findItem(R.id.enable_switch).actionView!!.findViewById<View>(R.id.switchForActionBar) as SwitchCompat
      // Reflects isEnabled, which onCreate set from the edited entry or left false.
      switch.isChecked = this.isEnabled;
    
      SwitchStyler.style(switch, null, null)
    
      switch.setOnCheckedChangeListener(ScheduleSwitchListener( 0, switch, this))
    
      return true
   }

   public override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val itemId = item.itemId
   
      // The enable switch item does nothing here. Every other item, the Up arrow included, goes to
      // the back-press dispatcher.
      if(itemId == R.id.enable_switch){
         
      }else{
         this.onBackPressedDispatcher.onBackPressed()
      }
      
      return true
   }

   // 0 = start picker, 1 = end picker; keeps the end time after the start time
   fun onTimePickerChanged(timePicker: Int, hourOfDay: Int, minuteOfHour: Int){

      // Each branch moves the other end only when the range has become inverted, so a valid range
      // is kept exactly as the user set it.
      when(timePicker){
         0 -> {
            timeRange[0] = hourOfDay
            timeRange[1] = minuteOfHour

            // When the end is before the new start, the end is set one minute after the start. For
            // example, start 10:30 with end 10:15 gives end 10:31. Start 14:59 gives minute 60,
            // which rolls to 15:00, and start 23:59 gives 0:00.
            if(timeRange[2] < timeRange[0] || (timeRange[2] == timeRange[0] && timeRange[3] < timeRange[1])){
               timeRange[2] = hourOfDay
               timeRange[3] = minuteOfHour + 1
               if(timeRange[3] == 60){
                  timeRange[2] = (hourOfDay +1) % 24
                  timeRange[3] = 0
               }

               refreshTimePickers()
            }
         }

         1 -> {
            timeRange[2] = hourOfDay
            timeRange[3] = minuteOfHour
            // When the start is after the new end, the start is set one minute before the end. For
            // example, end 9:00 with start 9:20 gives start 8:59, and end 0:00 with start 0:10
            // wraps to 23:59.
            if(timeRange[0] > hourOfDay || (timeRange[0] == hourOfDay && timeRange[1] > minuteOfHour)){
               timeRange[0] = hourOfDay
               timeRange[1] = minuteOfHour -1
               if(minuteOfHour == -1 || timeRange[1] == -1 ){
                  if(hourOfDay > 0)
                     timeRange[0] = hourOfDay -1
                  else
                     timeRange[0] = 23
                  timeRange[1] = 59
               }
            }
         }
      }

      // Writes the possibly adjusted array back into both pickers.
      refreshTimePickers()
   }

   /**
    * Copies all four timeRange slots into the pickers, setting hour and minute separately.
    */
   fun refreshTimePickers(){
      startTimePicker?.setCurrentHour(timeRange[0])
      startTimePicker?.setCurrentMinute(timeRange[1])

      endTimePicker?.setCurrentHour(timeRange[2])
      endTimePicker?.setCurrentMinute(timeRange[3])
   }

   companion object {
      const val DEFAULT_VALUE = 0
   }
}
