/*
 * Material date-picker day decorator that holds three Calendar entries for the current moment and
 * an optional listener. Its Parcelable support carries no data, so every parcel round trip yields
 * a fresh instance.
 */
package com.sylarel.nora.widget.calendar;

import kotlin.jvm.internal.Intrinsics;


import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.DayViewDecorator;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.collections.CollectionsKt;

public final class CustomDayViewDecorator extends DayViewDecorator
{

   public static final Parcelable.Creator<CustomDayViewDecorator> CREATOR = new Parcelable.Creator<CustomDayViewDecorator>() {
      @Override
      public CustomDayViewDecorator createFromParcel(Parcel parcel) {
         // Reads nothing from the parcel; the new instance rebuilds its calendars from the current
         // time.
         return new CustomDayViewDecorator();
      }

      @Override
      public CustomDayViewDecorator[] newArray(int size) {
         return new CustomDayViewDecorator[size];
      }
   };
   public final List calendars;
   public DecoratorListener listener;

   public CustomDayViewDecorator() {
      Calendar instance = Calendar.getInstance(TimeZone.getDefault());
      Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
      // All three list slots point to the same Calendar object, so a change made through one is
      // seen in all.
      this.calendars = CollectionsKt.listOf(new Calendar[]{instance, instance, instance});
   }

   @Override // android.os.Parcelable
   public int describeContents() {
      return 0;
   }

   @Override // android.os.Parcelable
   public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkNotNullParameter(parcel, "dest");
   }
}
