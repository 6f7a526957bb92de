/*
 * Drives three different RecyclerView lists from one adapter class, with the constructor fixing
 * kind: device cards for a DeviceListFragment, schedules for a ScheduleListActivity and user
 * access entries for a UserAccessActivity. Each override switches on kind, and the fields host,
 * data and inflated hold a different type per kind, so the casts in each branch rely on the
 * constructor that ran. RecyclerView calls getItemCount, then onCreateViewHolder and
 * onBindViewHolder for each shown position, and binding sets view states per position because
 * holders are recycled. updateDevice serves the device kind only, merging single device updates
 * into its list and notifying the matching item change.
 */
package app.liveview;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BatteryLevel;
import app.core.Connection;
import app.core.ScheduleHelperKt;
import app.device.Device;
import app.device.DeviceType;
import app.schedule.ui.Schedule;
import app.schedule.ui.ScheduleListSwitchListener;
import app.schedule.ui.ScheduleViewHolder;
import app.selection.SelectionObserver;
import app.selection.SelectionHelper;
import app.surface.SurfaceOwner;
import app.touch.TouchHandler;
import app.ui.AppHelper;
import app.useraccess.UserAccess;
import app.useraccess.UserAccessItemHolder;
import app.ui.SwitchStyler;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.liveview.DeviceLiveView;
import com.sylarel.nora.device.schedule.ScheduleListActivity;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import com.sylarel.nora.widget.schedule.WeekdayButtonToggleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceAdapter extends RecyclerView.Adapter {
    // 0: device list, 1: schedule list, 2: user access list
    public final int kind;
    /**
     * Owner passed to the constructor: a DeviceListFragment for kind 0, a ScheduleListActivity for
     * kind 1 and a UserAccessActivity for kind 2; the bind and update code casts it back to the
     * type its kind implies, so the two must match.
     */
    public final Object host;
    /**
     * Kind 0 holds a mutable ArrayList of Device, kind 1 holds the SelectionHelper whose
     * selectedItems mark selected rows (the schedules themselves are read from
     * ScheduleHelperKt.scheduleItems), and kind 2 holds a List of UserAccess that starts as the
     * empty Kotlin list.
     */
    public Object data;
    /**
     * Kind 0 keeps the LayoutInflater made in its constructor here; kinds 1 and 2 leave it null
     * until onCreateViewHolder, which overwrites it with each newly inflated row view.
     */
    public Object inflated;

    /**
     * Starts with no rows; the inflater built here is discarded, and rows are inflated from the
     * parent's context in onCreateViewHolder instead.
     */
    public DeviceAdapter(UserAccessActivity activity) {
        this.kind = 2;
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.host = activity;
        this.data = EmptyList.INSTANCE;
        LayoutInflater.from(activity);
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.data).size();
            case 1:
                // Kind 1 counts the shared scheduleItems list rather than data; if that list is
                // null, checkNotNull throws a NullPointerException.
                ArrayList arrayList = ScheduleHelperKt.scheduleItems;
                Integer count = arrayList != null ? Integer.valueOf(arrayList.size()) : null;
                Intrinsics.checkNotNull(count);
                return count;
            default:
                return ((List) this.data).size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Device cards always report type 1 and the other kinds use the RecyclerView default, so
        // every row of one adapter has a single type and onCreateViewHolder never looks at the
        // type argument.
        switch (this.kind) {
            case 0:
                return 1;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kinds 1 and 2 only check the argument; no kind keeps a reference to the RecyclerView.
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                return;
            case 2:
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.kind) {
            case 0:
                // The Device at the holder's adapter position is linked back to this holder, which
                // is how updateDevice later finds the card's position through getCardHolder; the
                // card's own device is then taken from the bound position i.
                DeviceCardHolder deviceCardHolder = (DeviceCardHolder) baseViewHolder;
                ArrayList arrayList = (ArrayList) this.data;
                ((Device) arrayList.get(deviceCardHolder.getAdapterPosition())).setCardHolder(deviceCardHolder);
                Device device = arrayList != null ? (Device) arrayList.get(i) : null;
                Intrinsics.checkNotNull(device);
                deviceCardHolder.device = device;
                final DeviceLiveView deviceLiveView = deviceCardHolder.liveView;
                // The live view gets the same device and reports back to this holder as its
                // listener.
                if (deviceLiveView != null) {
                    deviceLiveView.setDevice(deviceCardHolder.getDevice());
                }
                if (deviceLiveView != null) {
                    deviceLiveView.setListener(deviceCardHolder);
                }
                TextView nvrName = deviceCardHolder.detailsView;
                if (nvrName != null) {
                    nvrName.setText(deviceCardHolder.getDevice().getName());
                }
                ImageView startScreen = deviceCardHolder.muteButton;
                if (startScreen != null) {
                    // The network icon is shown first. NONE then gives the flash icon tinted
                    // xml_ca97db. MOBILE and WIFI give the signal icon tinted black, with its
                    // level taken from networkStrength.
                    startScreen.setVisibility(0);
                }
                if (deviceCardHolder.getDevice().getNetworkState() == Connection.NONE) {
                    if (startScreen != null) {
                        startScreen.setImageResource(R.drawable.flash);
                    }
                    if (startScreen != null) {
                        startScreen.setColorFilter(ContextCompat.getColor(deviceCardHolder.listFragment.requireContext(), R.color.xml_ca97db), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    if (startScreen != null) {
                        startScreen.setColorFilter(ContextCompat.getColor(deviceCardHolder.listFragment.requireContext(), R.color.black), PorterDuff.Mode.SRC_IN);
                    }
                    if (deviceCardHolder.getDevice().getNetworkState() == Connection.MOBILE && startScreen != null) {
                        startScreen.setImageResource(R.drawable.s_signal_white);
                    }
                    if (deviceCardHolder.getDevice().getNetworkState() == Connection.WIFI && startScreen != null) {
                        startScreen.setImageResource(R.drawable.s_signal_white);
                    }
                    if (startScreen != null) {
                        startScreen.setImageLevel(deviceCardHolder.getDevice().getNetworkStrength().getCode());
                    }
                }
                // The battery indicator lives in playButton: it is hidden for UNKNOWN, and
                // otherwise shown and tinted black before the power state picks its icon.
                if (deviceCardHolder.getDevice().getBatteryState() == BatteryLevel.UNKNOWN) {
                    ImageView imageView = deviceCardHolder.playButton;
                    if (imageView != null) {
                        imageView.setVisibility(8);
                    }
                } else {
                    ImageView imageView2 = deviceCardHolder.playButton;
                    if (imageView2 != null) {
                        imageView2.setVisibility(0);
                    }
                    if (imageView2 != null) {
                        imageView2.setColorFilter(ContextCompat.getColor(deviceCardHolder.listFragment.requireContext(), R.color.black), PorterDuff.Mode.SRC_IN);
                    }
                    // Branches on the power state's ordinal: 0 shows the charge icon with its
                    // level from the battery code, 1 and 2 set the play icon but hide the button,
                    // and any other ordinal leaves it visible and black with whatever image it
                    // already had.
                    int iOrdinal = deviceCardHolder.getDevice().getPowerState().ordinal();
                    if (iOrdinal != 0) {
                        if (iOrdinal != 1) {
                            if (iOrdinal == 2) {
                                ImageView imageView3 = deviceCardHolder.playButton;
                                if (imageView3 != null) {
                                    imageView3.setVisibility(8);
                                }
                                ImageView imageView4 = deviceCardHolder.playButton;
                                if (imageView4 != null) {
                                    imageView4.setImageResource(R.drawable.s_play_w);
                                }
                            }
                        } else {
                            ImageView imageView5 = deviceCardHolder.playButton;
                            if (imageView5 != null) {
                                imageView5.setVisibility(8);
                            }
                            ImageView imageView6 = deviceCardHolder.playButton;
                            if (imageView6 != null) {
                                imageView6.setImageResource(R.drawable.s_play_w);
                            }
                        }
                    } else {
                        ImageView imageView7 = deviceCardHolder.playButton;
                        if (imageView7 != null) {
                            imageView7.setImageResource(R.drawable.s_thunder);
                        }
                        ImageView imageView8 = deviceCardHolder.playButton;
                        if (imageView8 != null) {
                            imageView8.setImageLevel(deviceCardHolder.getDevice().getBatteryState().getCode());
                        }
                        // compareTo follows enum declaration order, so CRITICAL and every level
                        // declared before it get the warning tint.
                        if (deviceCardHolder.getDevice().getBatteryState().compareTo(BatteryLevel.CRITICAL) <= 0) {
                            ImageView nvrSearch = deviceCardHolder.playButton;
                            if (nvrSearch != null) {
                                nvrSearch.setColorFilter(ContextCompat.getColor(deviceCardHolder.listFragment.requireContext(), R.color.xml_ca97db), PorterDuff.Mode.SRC_IN);
                            }
                        }
                        // A FULL battery hides the indicator even in this branch; every other
                        // level keeps it visible.
                        if (deviceCardHolder.getDevice().getBatteryState() == BatteryLevel.FULL) {
                            ImageView imageView9 = deviceCardHolder.playButton;
                            if (imageView9 != null) {
                                imageView9.setVisibility(8);
                            }
                        } else {
                            ImageView imageView10 = deviceCardHolder.playButton;
                            if (imageView10 != null) {
                                imageView10.setVisibility(0);
                            }
                        }
                    }
                }
                deviceCardHolder.updateStatusText();
                // The events container shows only for a positive new event count; both branches
                // set visibility so a reused card does not keep the previous device's state.
                if (deviceCardHolder.getDevice().getNewEventCount() > 0) {
                    View view = deviceCardHolder.fullscreenContainer;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                } else {
                    View view2 = deviceCardHolder.fullscreenContainer;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                }
                deviceCardHolder.notifyUiRefresh();
                deviceCardHolder.updateIdleThumbnail();
                deviceCardHolder.updateButtons();
                App app = App.instance;
                // A device that the app's device handler returns null for, looked up by UUID,
                // loses its more button.
                if (AppHelper.getInstance().getDeviceHandler().getDevice(deviceCardHolder.getDevice().getUuid()) == null) {
                    ImageView moreButton = deviceCardHolder.moreButton;
                    if (moreButton != null) {
                        moreButton.setVisibility(8);
                    }
                }
                // isTimerRunning acts as a one-shot flag: the first bind that sees it clears it
                // and scrolls the fragment's list, when present, back to the top.
                if (deviceCardHolder.isTimerRunning) {
                    deviceCardHolder.isTimerRunning = false;
                    RecyclerView recyclerView = deviceCardHolder.listFragment.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Schedule rows take their item from the shared scheduleItems list and their
                // selection state from the holder's SelectionHelper at the same position i.
                ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) baseViewHolder;
                ArrayList arrayList2 = ScheduleHelperKt.scheduleItems;
                Intrinsics.checkNotNull(arrayList2);
                Schedule schedule = (Schedule) arrayList2.get(i);
                SparseBooleanArray sparseBooleanArray = (SparseBooleanArray) scheduleViewHolder.getHelper().selectedItems;
                Intrinsics.checkNotNull(sparseBooleanArray);
                boolean z = sparseBooleanArray.get(i);
                View view3 = scheduleViewHolder.getCardView();
                DeviceAdapter deviceAdapter = scheduleViewHolder.getAdapter();
                // Selected rows tint the card's existing background drawable xml_48CAE4 and others
                // xml_90E0EF, with the host activity as the color context.
                if (z) {
                    if (view3 != null) {
                        Drawable background = view3.getBackground();
                        if (background != null) {
                            background.setTint(ContextCompat.getColor((ScheduleListActivity) deviceAdapter.host, R.color.xml_48CAE4));
                        }
                    }
                } else if (view3 != null) {
                    Drawable background = view3.getBackground();
                    if (background != null) {
                        background.setTint(ContextCompat.getColor((ScheduleListActivity) deviceAdapter.host, R.color.xml_90E0EF));
                    }
                }
                TextView textView = scheduleViewHolder.getTitleView();
                if (textView != null) {
                    // Hours print in 12-hour form with %02d and get PM from 12 up. For example,
                    // 9:30 to 17:00 gives "09:30 AM - 05:00 PM".
                    textView.setText(String.format(Locale.getDefault(), "%02d:%02d %s - %02d:%02d %s", Arrays.copyOf(new Object[]{Integer.valueOf(schedule.getStartHour() % 12 == 0 ? 12 : schedule.getStartHour() % 12), Integer.valueOf(schedule.getStartMinute()), schedule.getStartHour() >= 12 ? "PM" : "AM", Integer.valueOf(schedule.getEndHour() % 12 == 0 ? 12 : schedule.getEndHour() % 12), Integer.valueOf(schedule.getEndMinute()), schedule.getEndHour() >= 12 ? "PM" : "AM"}, 6)));
                }
                WeekdayButtonToggleManager weekdayButtonToggleManager = scheduleViewHolder.getWeekdayToggles();
                // The toggle strip is emptied and rebuilt from the weekdays string array on every
                // bind, so labels shown for a previously bound schedule are gone before this
                // schedule's days are marked.
                if (weekdayButtonToggleManager != null) {
                    weekdayButtonToggleManager.setLabels(new ArrayList());
                    weekdayButtonToggleManager.removeAllViews();
                }
                if (weekdayButtonToggleManager != null) {
                    ScheduleListActivity activity = (ScheduleListActivity) deviceAdapter.host;
                    Intrinsics.checkNotNullParameter(activity, "context");
                    String[] stringArray = activity.getResources().getStringArray(R.array.weekdays);
                    Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
                    weekdayButtonToggleManager.setUpListItems(stringArray);
                }
                for (String day : (List<String>) schedule.getDays()) {
                    // Day numbers start on Sunday, the toggles on Monday
                    int dayOfWeek = ScheduleHelperKt.getDayOfWeek(day);
                    // So 1 gives index 6, 2 gives 0 and 7 gives 5; the index picks a label that
                    // setUpListItems just built, and only the days listed in the schedule have
                    // their label made visible.
                    if (dayOfWeek == 1) {
                        dayOfWeek = 6;
                    } else {
                        dayOfWeek -= 2;
                    }
                    if (weekdayButtonToggleManager != null) {
                        ArrayList arrayList3 = weekdayButtonToggleManager.getLabels();
                        Intrinsics.checkNotNull(arrayList3);
                        ((TextView) arrayList3.get(dayOfWeek)).setVisibility(0);
                    }
                }
                SwitchCompat switchCompat = scheduleViewHolder.getEnabledSwitch();
                if (switchCompat != null) {
                    // The old listener is cleared and the new one attached last, so the checked
                    // state set here fires neither.
                    switchCompat.setOnCheckedChangeListener(null);
                    switchCompat.setChecked(schedule.getEnabled());
                }
                if (switchCompat != null) {
                    SwitchStyler.style(switchCompat, null, null);
                }
                if (switchCompat != null) {
                    // The new listener captures the bound position i, the holder and this adapter.
                    switchCompat.setOnCheckedChangeListener(new ScheduleListSwitchListener(i, scheduleViewHolder, deviceAdapter));
                }
                scheduleViewHolder.bindChecked(i);
                return;
            default:
                // User access rows read name and email from the UserAccess at i in the holder's
                // adapter data, and the holder itself handles row clicks.
                UserAccessItemHolder userAccessItemHolder = (UserAccessItemHolder) baseViewHolder;
                DeviceAdapter deviceAdapter2 = userAccessItemHolder.adapter;
                UserAccess userAccess = (UserAccess) ((List) deviceAdapter2.data).get(i);
                TextView textView3 = userAccessItemHolder.nameView;
                if (textView3 != null) {
                    textView3.setText(userAccess.name);
                }
                TextView textView4 = userAccessItemHolder.emailView;
                if (textView4 != null) {
                    textView4.setText(userAccess.email);
                }
                userAccessItemHolder.itemView.setOnClickListener(userAccessItemHolder);
                // Only the last row hides its divider, and other rows set it visible again because
                // holders are recycled; with three entries, position 2 hides it while 0 and 1 show
                // it.
                if (i == ((List) deviceAdapter2.data).size() - 1) {
                    View view4 = userAccessItemHolder.divider;
                    if (view4 != null) {
                        view4.setVisibility(8);
                    }
                } else if (userAccessItemHolder.divider != null) {
                    userAccessItemHolder.divider.setVisibility(0);
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Kind 0 reuses the inflater from its constructor; if inflated is null the holder
                // is built with a null view.
                LayoutInflater layoutInflater = (LayoutInflater) this.inflated;
                View viewInflate = layoutInflater != null ? layoutInflater.inflate(R.layout.device_card, parent, false) : null;
                return new DeviceCardHolder((DeviceListFragment) this.host, viewInflate);
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Kinds 1 and 2 inflate from the parent's context without attaching, since
                // RecyclerView adds the row view itself; the view is also left in inflated.
                this.inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false);
                Object obj = this.inflated;
                Intrinsics.checkNotNull(obj);
                return new ScheduleViewHolder(this, (View) obj);
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                this.inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_access_item, parent, false);
                Object obj2 = this.inflated;
                Intrinsics.checkNotNull(obj2);
                return new UserAccessItemHolder(this, (View) obj2);
        }
    }

    /**
     * Merges one device update into the device list, matching by UUID; it fits kind 0 only, since
     * it casts data to ArrayList and host to DeviceListFragment.
     */
    public void updateDevice(Device device) {
        Intrinsics.checkNotNullParameter(device, "device");
        ArrayList arrayList = (ArrayList) this.data;
        // Linear search for the first listed device with the same UUID; next ends as null when
        // none matches.
        Iterator it = arrayList.iterator();
        Object next;
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (Intrinsics.areEqual(((Device) next).getUuid(), device.getUuid())) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        Device device2 = (Device) next;
        if (device2 != null) {
            // A known device whose update has the MONITOR role is dropped from the list in any
            // case, but the removal is announced only when its card holder has a position, since
            // getAdapterPosition returns -1 for a holder with no position.
            if (device.getRole() == DeviceType.MONITOR) {
                RecyclerView.ViewHolder streamSession = device2.getCardHolder();
                if (streamSession != null) {
                    int position = streamSession.getAdapterPosition();
                    if (position > -1) {
                        notifyItemRemoved(position);
                    }
                }
                arrayList.remove(device2);
                return;
            }
            RecyclerView.ViewHolder streamSession2 = device2.getCardHolder();
            if (streamSession2 != null) {
                int iIntValue = streamSession2.getAdapterPosition();
                if (iIntValue > -1) {
                    // For a card with a position, a deactivated device is removed; otherwise the
                    // row is refreshed with the new Device as change payload while the list keeps
                    // the old object. Without a positioned card nothing changes, even for a
                    // deactivated device.
                    if (device.getDeactivated()) {
                        notifyItemRemoved(iIntValue);
                        arrayList.remove(device2);
                        return;
                    } else {
                        notifyItemRangeChanged(iIntValue, 1, device);
                        return;
                    }
                }
                return;
            }
            return;
        }
        // An unknown MONITOR update is ignored, and any other unknown device goes to the top: [A,
        // B] plus new C gives [C, A, B] with an insert notified at 0, then the list scrolls to
        // position 0 to show it.
        if (device.getRole() == DeviceType.MONITOR) {
            return;
        }
        arrayList.add(0, device);
        notifyItemRangeInserted(0, 1);
        RecyclerView recyclerView = ((DeviceListFragment) this.host).recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Device-list kind: starts with an empty mutable list and keeps an inflater from the
     * fragment's context, so the fragment must be attached here, as requireContext throws
     * otherwise.
     */
    public DeviceAdapter(DeviceListFragment mDeviceListFragment) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(mDeviceListFragment, "mDeviceListFragment");
        this.host = mDeviceListFragment;
        this.data = new ArrayList();
        this.inflated = LayoutInflater.from(mDeviceListFragment.requireContext());
    }

    /**
     * Schedule kind: data becomes a SelectionHelper wired to this activity and adapter, observed
     * through a TouchHandler registered before selectedItems exists. selectedIds is made only if
     * hasStableIds is already true here. The helper's SelectionObserver is created when absent and
     * given a SurfaceOwner bound to this adapter.
     */
    public DeviceAdapter(ScheduleListActivity activity) {
        this.kind = 1;
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.host = activity;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(this, "adapter");
        SelectionHelper selectionTracker = new SelectionHelper();
        selectionTracker.context = activity;
        selectionTracker.adapter = this;
        registerAdapterDataObserver(new TouchHandler(selectionTracker, 3));
        selectionTracker.selectedItems = new SparseBooleanArray(0);
        if (hasStableIds()) {
            selectionTracker.selectedIds = new LongSparseArray(0);
        }
        this.data = selectionTracker;
        LayoutInflater.from(activity);
        SurfaceOwner surfaceOwner = new SurfaceOwner(this, 29);
        if ((SelectionObserver) selectionTracker.observer == null) {
            selectionTracker.observer = new SelectionObserver(selectionTracker);
        }
        SelectionObserver selectionObserver = (SelectionObserver) selectionTracker.observer;
        Intrinsics.checkNotNull(selectionObserver);
        selectionObserver.owner = surfaceOwner;
    }
}
