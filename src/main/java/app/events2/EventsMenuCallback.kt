package app.events2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.util.Preconditions as ArgumentCheck
import androidx.core.view.MenuProvider
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.sylarel.nora.R
import com.sylarel.nora.monitor.fragments.EventsFragment
import app.ui.AppHelper
import app.events.adapter.ItemModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.view.MenuProvider as ActionModeCallbacks
import messages.ErrorMessageRunnable
import androidx.work.WorkManager as AppWorkManager
import java.util.Calendar

/**
 * kind picks the behaviour. With 0, target must be an EventsFragment and the events menu is used.
 * With any other value, target is cast to ActionModeCallbacks and every call is passed on to it. A
 * target of the wrong type fails with ClassCastException.
 */
class EventsMenuCallback(private val target: Any, private val kind: Int) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        when (kind) {
            0 -> menuInflater.inflate(R.menu.menu_events, menu)
            else -> (target as ActionModeCallbacks).onCreateMenu(menu, menuInflater)
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        when (kind) {
            0 -> this.onMenuReset(menu)
            else -> (target as ActionModeCallbacks).onPrepareMenu(menu)
        }
    }

    private fun onMenuReset(menu: Menu) {
    }

    private fun onMenuDismissed(menu: Menu) {
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as EventsFragment
                return when (menuItem.itemId) {
                    R.id.menu_action_refresh -> {
                        // A tap during a running refresh is absorbed, so a second sync is not
                        // started; true still marks the item as handled.
                        if (fragment.swipeRefreshLayout?.isRefreshing!!) {
                            return true
                        }
                        val connectivityManager = AppHelper.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo
                        val isConnected = if (networkInfo != null) networkInfo.isConnected else false
                        // Each failed precondition returns true after reporting, so the tap counts
                        // as handled and never reaches other handlers.
                        if (!isConnected) {
                            val activity = fragment.requireActivity()
                            // The message is posted only while the activity is neither finishing
                            // nor destroyed.
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                activity.runOnUiThread(ErrorMessageRunnable(activity,
                                        "Network is required to sync to the cloud.", "Error"))
                            }
                            return true
                        }
                        // Cloud sync needs both an active network and a connected server session;
                        // the network is checked first.
                        val authHandler = AppHelper.getInstance().communicationManager
                        if (!authHandler.isConnected) {
                            val activity = fragment.requireActivity()
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                activity.runOnUiThread(ErrorMessageRunnable(activity,
                                        "Connection to Nora Server is required to sync to the cloud.", "Error"))
                            }
                            return true
                        }
                        val cloudSync = AppWorkManager.getInstance(AppHelper.getInstance())
                        // Starts on the main dispatcher; SyncEventsCoroutine moves its loading and
                        // inserting onto Dispatchers.Default itself.
                        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { SyncEventsCoroutine(fragment, cloudSync).run() }
                        true
                    }
                    R.id.menu_action_date -> {
                        val dateValidator = DatePickedListener(fragment)
                        val today = MaterialDatePicker.todayInUtcMilliseconds()
                        // Moves today to January 2023 in the fragment's time zone, keeping day of
                        // month and time of day. Every day number fits, because January has 31
                        // days.
                        val utc = Calendar.getInstance(fragment.timeZone)
                        utc.timeInMillis = today
                        utc.set(Calendar.YEAR, 2023)
                        utc.set(Calendar.MONTH, Calendar.JANUARY)
                        val firstMonth = utc.timeInMillis
                        // The picker through Material's public builder; its inlined internals, as first
                        // written, stay below out of the build.
                        val calendarConstraints = CalendarConstraints.Builder().setStart(firstMonth).setEnd(today).setValidator(dateValidator).build()
                        val dateFrom = fragment.dateFromMillis
                        val dateTo = fragment.dateToMillis
                        ArgumentCheck.checkArgument(dateFrom <= dateTo)
                        val datePickerDialog = MaterialDatePicker.Builder.dateRangePicker()
                            .setCalendarConstraints(calendarConstraints)
                            .setSelection(androidx.core.util.Pair(dateFrom, dateTo))
                            .setTitleText("Select date")
                            .build()
                        datePickerDialog.addOnPositiveButtonClickListener(CallbackHolder(FragmentContextRouter(fragment, 5)))
/*
                        val constraintsBuilder = a_2()
                        constraintsBuilder.a = a_2.f
                        constraintsBuilder.b = a_2.g
                        constraintsBuilder.e = e_2(Long.MIN_VALUE)
                        constraintsBuilder.a = firstMonth
                        constraintsBuilder.b = today
                        constraintsBuilder.e = dateValidator
                        val dateSelector = w_2()
                        val calendarConstraints = constraintsBuilder.a()
                        val dateFrom = fragment.dateFromMillis
                        val dateTo = fragment.dateToMillis
                        // The fragment's range must not end before it starts before it is handed
                        // to the picker as the selection.
                        ArgumentCheck.checkArgument(dateFrom <= dateTo)
                        dateSelector.b = z_2.a(dateFrom)
                        dateSelector.c = z_2.a(dateTo)
                        // Open the calendar at the selected month, else at the current month if it is in range, else at the first month
                        if (calendarConstraints.d == null) {
                            val empty = dateSelector.b().isEmpty()
                            val end = calendarConstraints.b
                            val start = calendarConstraints.a
                            var openAt: p_2? = if (empty) null else p_2.c(dateSelector.b().iterator().next() as Long)
                            if (openAt == null || openAt.a(start) < 0 || openAt.a(end) > 0) {
                                val currentMonth = p_2(z_2.f())
                                openAt = if (currentMonth.a(start) >= 0 && currentMonth.a(end) <= 0) currentMonth else start
                            }
                            calendarConstraints.d = openAt
                        }
                        val datePickerDialog = n_2<Any>()
                        val bundle = Bundle()
                        bundle.putInt("OVERRIDE_THEME_RES_ID", 2132083618)
                        bundle.putParcelable("DATE_SELECTOR_KEY", dateSelector)
                        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints)
                        bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null)
                        bundle.putInt("TITLE_TEXT_RES_ID_KEY", 2132017656)
                        bundle.putCharSequence("TITLE_TEXT_KEY", "Select date")
                        bundle.putInt("INPUT_MODE_KEY", 0)
                        bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                        bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null)
                        bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                        bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                        bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                        bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null)
                        bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                        bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                        datePickerDialog.l0(bundle)
                        datePickerDialog.K0.add(CallbackHolder(FragmentContextRouter(fragment, 5)))
*/
                        datePickerDialog.show(fragment.parentFragmentManager, "DatePicker")
                        true
                    }
                    R.id.action_select_all -> {
                        // Selects every event row (headers are never selected); the selection opens the action mode.
                        fragment.eventsAdapter?.items?.forEach { if ((it as ItemModel).type != 2) fragment.eventsByDevice?.select(it.hashCode().toLong()) }
                        true
                    }
                    else -> {
                        // Unhandled items return false so other menu handlers can still process
                        // them.
                        false
                    }
                }
            }
            else -> {
                // Action-mode menus report their own handled result.
                return (target as ActionModeCallbacks).onMenuItemSelected(menuItem)
            }
        }
    }

    override fun onMenuClosed(menu: Menu) {
        when (kind) {
            0 -> this.onMenuDismissed(menu)
            else -> {
                (target as ActionModeCallbacks).onMenuClosed(menu)
            }
        }
    }
}
