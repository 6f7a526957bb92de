package com.sylarel.nora.device.settings

import androidx.fragment.app.Fragment

/* The four panes CameraSettingsActivity adds for the device named by the "deviceUuid" argument. */
class DeviceInfoFragment : Fragment()

class DeviceStatusFragment : Fragment()

class DeviceSettingsFragment : Fragment()

class DeviceHistoryFragment : Fragment()
