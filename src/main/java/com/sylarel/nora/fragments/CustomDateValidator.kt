package com.sylarel.nora.fragments

import android.os.Parcel
import com.google.android.material.datepicker.CalendarConstraints
import java.text.ParseException
import java.util.Date

// Only dates that have stored events can be picked
class CustomDateValidator(val fragment: EventsFragment) : CalendarConstraints.DateValidator {
    /**
     * Picker days are formatted with the fragment's dateFormat so they match the keys in
     * availableDates.
     */
    override fun isValid(date: Long): Boolean {
        return try {
            val dateStr = fragment.dateFormat.format(Date(date))
            fragment.availableDates.contains(dateStr)
        } catch (e: ParseException) {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }
}
