package com.sylarel.nora.widget.calendar;

import kotlin.jvm.internal.Intrinsics;

import decorator.DayViewDecoratorCreator;
import decorator.DecoratorListener;

import android.os.Parcel;

import com.google.android.material.datepicker.DayViewDecorator;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import collect.ListHelpers;

public final class CustomDayViewDecorator extends DayViewDecorator
{

   /**
    * Parcelable needs this static CREATOR to rebuild the decorator from a Parcel.
    */
   public static final DayViewDecoratorCreator CREATOR = new DayViewDecoratorCreator();
   public final List calendars;
   public DecoratorListener listener;

   public CustomDayViewDecorator() {
      Calendar instance = Calendar.getInstance(TimeZone.getDefault());
      Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
      // All three entries are the same Calendar object, set to now in the default zone, so
      // changing one changes all.
      this.calendars = ListHelpers.asList(new Calendar[]{instance, instance, instance});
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
