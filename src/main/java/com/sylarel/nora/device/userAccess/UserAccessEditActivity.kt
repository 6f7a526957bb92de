/*
 * Edits one user access read from the intent extra "accessObj". The email is shown read-only, the
 * name is editable, and a list shows every known device next to the uuids already granted.
 * UserAccessEditClickListener instances with indexes 0, 1 and 2 handle the image, cancel and save
 * clicks. Through the UserAccessListener callbacks, onUserLoaded adds a device uuid to
 * userAccess.devices and onResult removes one.
 */
package com.sylarel.nora.device.userAccess

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.auth.AuthPresenter
import app.device.Device
import app.device.DeviceComparator
import app.useraccess.UserAccessExtras
import app.ui.BaseActivity
import app.useraccess.UserAccess
import app.useraccess.UserAccessEditClickListener
import app.useraccess.UserAccessListener
import com.sylarel.nora.App

class UserAccessEditActivity : BaseActivity(), UserAccessListener {

    private var userRecyclerView: RecyclerView? = null
    private var userAdapter: ItemAdapter? = null

    var userAccess: UserAccess? = null
    var nameInput: EditText? = null
    var descriptionInput: EditText? = null
    private var saveButton: Button? = null
    private var cancelButton: Button? = null
    val overlayHelper = AuthPresenter(this)

    override fun onResult(uuid: String) {
        userAccess?.devices?.remove(uuid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558449)

        getWindow().setSoftInputMode(2)

        // Without the extra there is nothing to edit, so the screen closes before any view is
        // bound.
        if (!getIntent().hasExtra("accessObj")) {
            finish()
            return
        }
        // On Android 13 and later a null result from UserAccessExtras.read throws at the !!.
        userAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            UserAccessExtras.read(getIntent())!! as UserAccess
        } else {
            getIntent().getSerializableExtra("accessObj") as UserAccess
        }

        progressOverlay = findViewById<View>(2131362492)
        findViewById<ImageView?>(2131361974)?.setOnClickListener(UserAccessEditClickListener(this, EDIT_DEFAULT_INDEX))
        nameInput = findViewById<EditText?>(2131362117)
        nameInput?.setEnabled(false)
        descriptionInput = findViewById<EditText?>(2131362399)
        saveButton = findViewById<Button?>(2131362698)
        cancelButton = findViewById<Button?>(2131362503)

        nameInput?.setText(userAccess?.email)
        descriptionInput?.setText(userAccess?.name)

        cancelButton?.setOnClickListener(UserAccessEditClickListener(this, EDIT_DEFAULT_INDEX + 1))
        saveButton?.setOnClickListener(UserAccessEditClickListener(this, EDIT_DEFAULT_INDEX + 2))

        userAdapter = ItemAdapter(this)
        val userIds = userAccess?.devices
        // Only a non-empty uuid list is given to the adapter, and it is given as a copy. Later
        // onResult or onUserLoaded changes reach userAccess.devices but not the adapter's items.
        if (userIds != null && userIds.size > EDIT_DEFAULT_INDEX) {
            userAdapter?.items = ArrayList(userIds)
        }

        userRecyclerView = findViewById<RecyclerView>(2131362074)
        userRecyclerView?.setItemViewCacheSize(10)
        userRecyclerView?.setLayoutManager(LinearLayoutManager(this))
        userRecyclerView?.setAdapter(userAdapter)

        val noDevicesView = findViewById<TextView>(2131362075)!!
        // EDIT_DEFAULT_INDEX is 0, so this checks for zero active devices and passes 0
        // (View.VISIBLE) to show the empty text. 8 is View.GONE.
        if (App.instance.deviceHandler.countActiveDevices() == EDIT_DEFAULT_INDEX) {
            noDevicesView.setVisibility(EDIT_DEFAULT_INDEX)
        } else {
            noDevicesView.setVisibility(8)
        }

        val deviceHandler = App.instance.deviceHandler
        val devicesByUuid = deviceHandler.devicesByUuid
        // Every device in the handler's map is listed, not only those in this access. They are
        // sorted with DeviceComparator before being handed over.
        val devices = ArrayList(devicesByUuid.values)
        devices.sortWith(DeviceComparator(deviceHandler, EDIT_DEFAULT_INDEX))
        val deviceList = ArrayList(devices)
        userAdapter?.list = deviceList
        userAdapter?.notifyItemRangeInserted(EDIT_DEFAULT_INDEX, deviceList.size)
    }

    /**
     * Repeated loads of one device leave a single entry. The method returns early when no access
     * or device list exists.
     */
    override fun onUserLoaded(user: Device) {
        val devices = userAccess?.devices ?: return
        if (!devices.contains(user.uuid)) {
            devices.add(user.uuid)
        }
    }

    companion object {
        const val EDIT_DEFAULT_INDEX = 0
    }
}
