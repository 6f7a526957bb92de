/*
 * Shows activity log entries in a RecyclerView: onCreate wires an empty adapter list and a linear
 * layout, copies logEntries into it, then asks the message bus for the logs with a response
 * handler bound to this activity.
 */
package com.sylarel.nora.activitylog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.nora.App
import com.sylarel.nora.R
import app.ui.BaseActivity
import communication.MessageType
import app.device.DeviceResponseHandler
import com.sylarel.nora.activitylog.ActivityLogAdapter
import org.json.JSONObject

class ActivityLogActivity : BaseActivity() {

  /**
   * Insertion-ordered and free of duplicates; onCreate copies its contents into the adapter's
   * list.
   */
  val logEntries: LinkedHashSet<Any> = LinkedHashSet()

  lateinit var mViewAdapter: ActivityLogAdapter
  lateinit var mView: RecyclerView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_logs)

    mViewAdapter = ActivityLogAdapter()
    mViewAdapter.items = ArrayList()
    mViewAdapter.inflater = LayoutInflater.from(this)

    mView = findViewById<View>(R.id.log_entries) as RecyclerView

    mView.setLayoutManager(LinearLayoutManager(this))

    mView.setAdapter(mViewAdapter)
    var list: MutableCollection<Any?> = mViewAdapter.items
    list.clear()
    list.addAll(logEntries)

    // Sent last, once the adapter and view are set up.
    App.instance.communicationManager.send(MessageType.MSG_GET_ACTIVITY_LOGS, JSONObject(), DeviceResponseHandler(this, 2))
  }

  companion object {
    @JvmField
    val DEFAULT_STATE: Int = 0
  }
}
