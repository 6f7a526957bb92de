package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

// import app.base.ItemLayoutParams;  (kind 0, cut)
import android.util.LongSparseArray;
// import app.compat.Capabilities;  (kind 0, cut)
import app.device.Device;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.text.format.DateUtils;
import app.events.RecordingEvent;
import app.events.adapter.ClickActionListener;
import app.events.adapter.EventViewHolder;
import app.events.adapter.HeaderViewHolder;
import app.events.adapter.ItemModel;
import app.events.adapter.ThumbnailLoadListener;
import app.nora.listeners.ViewClickListener;
// import app.options.OptionsState;  (kind 0, cut)
import app.schedule.ui.ScheduleSwitchListener;
import app.selection.SelectionHelper;
import app.ui.AppHelper;
import com.sylarel.nora.Constants.RecordingState;
import com.sylarel.nora.Constants.RecordingType;
import app.useraccess.UserAccessAddHolder;
import app.useraccess.UserAccessListener;
import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.widget.ThumbnailImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * A single adapter serves three list shapes, chosen by kind at construction. Each constructor
 * fills only its own kind's fields.
 */
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: settings rows, 1: user access devices, 2: recorded events
    public final int kind;

    // kind 0
    public String[] names;
    public Drawable[] drawables;
    public String[] values;
    // public FlowController controller;  (kind 0, cut)

    // kind 1
    public UserAccessListener activity;
    public ArrayList list;
    public View inflatedView;

    // kind 2
    public EventsFragment fragment;
    public RecyclerView recyclerView;
    public SelectionHelper callbacks;

    // kind 1: ids to preselect, kind 2: event rows
    public List items;

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            case 2:
                // Detaching the event list resets its selection callbacks.
                SelectionHelper eventCallbacks = this.callbacks;
                if (eventCallbacks != null) {
                    eventCallbacks.clear();
                }
                break;

        }
    }

/* Cut (README, cut cases): kind 0 is media3-ui PlayerControlView's settings list, built only by that view's insides.
    public ItemAdapter(FlowController controller, String[] names, Drawable[] drawables) {
        super();
        this.kind = 0;
        this.controller = controller;
        this.names = names;
        // values starts with one null slot per name, and a null slot hides the value view when
        // bound. If names is replaced later, values must be resized to match, or binding fails on
        // the index.
        this.values = new String[this.names.length];
        this.drawables = drawables;
    }

*/

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return this.names.length;
            case 1:
                return this.list.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.kind) {
            case 0:
                return (long) position;
            case 2:
                ItemModel eventItem = null;
                try {
                    eventItem = (ItemModel) this.items.get(position);
                } catch (IndexOutOfBoundsException e) {
                }
                // Event rows use the row model's hashCode as their stable id, and out-of-range
                // positions get 0. Two rows with equal hashCodes share an id, and selection keys
                // below rely on the same hash.
                return eventItem != null ? (long) eventItem.hashCode() : 0;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemModel eventItem = null;
        ItemModel eventItem2;
        switch (this.kind) {
            case 2:
                try {
                    eventItem2 = (ItemModel) this.items.get(position);
                } catch (IndexOutOfBoundsException e) {
                    eventItem2 = eventItem;
                }
                if (eventItem2 != null) {
                    try {
                        eventItem = (ItemModel) this.items.get(position);
                    } catch (IndexOutOfBoundsException e2) {
                    }
                    // The first lookup succeeded, so this index is in range. Type 2 rows are
                    // headers.
                    return eventItem.type;
                }
                // A missing row falls back to type 0, which creates an event holder.
                return 0;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Positions 0 and 1 depend on capabilities, and every later position is full width. Without a
     * flow state, no row is full width.
     */
/* Cut (README, cut cases): kind 0 is media3-ui PlayerControlView's settings list, built only by that view's insides.
    public boolean isFullWidth(int position) {
        OptionsState flowState = this.controller.flowState;
        if (flowState == null) {
            return false;
        }
        switch (position) {
            case 0:
                return ((Capabilities) flowState).hasCapability(13);
            case 1:
                return ((Capabilities) flowState).hasCapability(30)
                        && ((Capabilities) this.controller.flowState).hasCapability(29);
            default:
                return true;
        }
    }

*/

    /**
     * A header (type 2) is dropped when the next row is also a header or when it is the last row.
     * Headers are collected first so the list is not changed while it is being iterated.
     */
    public void removeSeparators() {
        ArrayList headers = new ArrayList();
        for (Object itemModel : (List) this.items) {
            if (((ItemModel) itemModel).type == 2) {
                headers.add(itemModel);
            }
        }
        for (ItemModel itemModel : (ArrayList<ItemModel>) headers) {
            int index = indexOfItem(itemModel);
            try {
                if (((ItemModel) this.items.get(index + 1)).type == 2) {
                    notifyItemRemoved(index);
                    this.items.remove(index);
                }
            } catch (IndexOutOfBoundsException unused) {
                notifyItemRemoved(index);
                this.items.remove(index);
            }

        }
    }

    /**
     * Rows are matched by hashCode, not equals. The first match wins, and -1 is returned when
     * there is none.
     */
    public int indexOfItem(ItemModel itemModel) {
        int index = 0;
        for (ItemModel itemModel2 : (List<ItemModel>) this.items) {
            if (itemModel2.hashCode() == itemModel.hashCode()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public ItemAdapter(UserAccessListener activity) {
        super();
        this.kind = 1;
        this.activity = activity;
        this.list = new ArrayList();
        this.items = new ArrayList();
    }

    public ItemAdapter(EventsFragment fragment) {
        super();
        this.kind = 2;
        this.fragment = fragment;
        this.items = new ArrayList();
        // Stable ids are turned on only for the event list, which is the kind whose ids come from
        // row hashes.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            case 2:
                this.recyclerView = recyclerView;
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
/* Cut (README, cut cases): kind 0 is media3-ui PlayerControlView's settings list, built only by that view's insides.
            case 0: {
                FlowController controller = this.controller;
                View view = LayoutInflater.from(controller.getContext()).inflate(2131558480, viewGroup, false);
                return new AppComponents(controller, view);
            }
*/
            case 1: {
                // inflatedView keeps only the most recently inflated row.
                this.inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(2131558511, viewGroup, false);
                View v = this.inflatedView;
                return new UserAccessAddHolder(this, v);
            }
            default: {
                LayoutInflater inflater2 = LayoutInflater.from(viewGroup.getContext());
                // View type 2 inflates a header, and every other type inflates an event row.
                if (viewType == 2) {
                    RecyclerView.ViewHolder baseViewHolder = new HeaderViewHolder(this, inflater2.inflate(2131558507, viewGroup, false));
                    return baseViewHolder;
                } else {
                    RecyclerView.ViewHolder baseViewHolder = new EventViewHolder(this, inflater2.inflate(2131558508, viewGroup, false));
                    return baseViewHolder;
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.kind) {
/* Cut (README, cut cases): kind 0 is media3-ui PlayerControlView's settings list, built only by that view's insides.
            case 0: {
                AppComponents components = (AppComponents) baseViewHolder;
                if (isFullWidth(i)) {
                    // Full-width rows use MATCH_PARENT by WRAP_CONTENT. The others get 0 by 0, so
                    // they take no space but still count.
                    components.itemView.setLayoutParams(new ItemLayoutParams(-1, -2));
                } else {
                    components.itemView.setLayoutParams(new ItemLayoutParams(0, 0));
                }
                String name = this.names[i];
                components.name.setText(name);
                String value = this.values[i];
                if (value == null) {
                    components.value.setVisibility(View.GONE);
                } else {
                    components.value.setText(value);
                }
                Drawable icon = this.drawables[i];
                if (icon == null) {
                    components.icon.setVisibility(View.GONE);
                } else {
                    components.icon.setImageDrawable(icon);
                }
                break;
            }
*/
            case 1: {
                UserAccessAddHolder holder = (UserAccessAddHolder) baseViewHolder;
                ItemAdapter adapter = holder.adapter;
                Device device = (Device) adapter.list.get(i);
                Context context = holder.itemView.getContext();
                TextView textView = holder.nameView;
                // An empty name falls back to "manufacturer model".
                if (device.getName().length() == 0) {
                    if (textView != null) {
                        textView.setText(device.getManufacturer() + " " + device.getModel());
                    }
                } else if (textView != null) {
                    textView.setText(device.getName());
                }
                // Only the first two state ordinals set the status text and color. Any other
                // ordinal leaves the status view as it was bound before.
                int ordinal = device.getState().ordinal();
                TextView statusView = holder.emailView;
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        if (statusView != null) {
                            statusView.setText(context.getString(2132017748));
                        }
                        if (statusView != null) {
                            statusView.setTextColor(ContextCompat.getColor(context, 2131099799));
                        }
                    }
                } else {
                    if (statusView != null) {
                        statusView.setTextColor(ContextCompat.getColor(context, 2131100475));
                    }
                    Date offlineSince = device.getOfflineSince();
                    // An unknown or zero offline time shows a fixed string instead of a formatted time.
                    if (offlineSince == null || offlineSince.getTime() == 0L) {
                        if (statusView != null) {
                            statusView.setText(context.getString(2132017920));
                        }
                    } else if (statusView != null) {
                        String string = context.getString(2132017921);
                        Date since = device.getOfflineSince();
                        Long time;
                        if (since != null) {
                            time = since.getTime();
                        } else {
                            time = null;
                        }
                        // The device already holds the server's seconds as milliseconds.
                        long millis = time;
                        statusView.setText(String.format(string,
                                Arrays.copyOf(new Object[]{DateUtils.formatDateTime(context, new Date(millis).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)}, 1)));
                    }
                }

                // items holds uuids to preselect. A match checks the box, reports the device, and
                // drops the uuid, so it is applied only on the first bind.
                boolean containsKey = adapter.items.contains(device.getUuid());
                CompoundButton compoundButton = holder.checkBox;
                if (compoundButton != null) {
                    compoundButton.setOnCheckedChangeListener(null);
                }
                if (containsKey) {
                    if (compoundButton != null) {
                        compoundButton.setChecked(true);
                    }
                    adapter.activity.onUserLoaded(device);
                    adapter.items.remove(device.getUuid());
                } else if (compoundButton != null) {
                    compoundButton.setChecked(false);
                }
                if (compoundButton != null) {
                    compoundButton.setOnCheckedChangeListener(new ScheduleSwitchListener(1, adapter, device));
                }
                // The last row hides its divider.
                if (i == adapter.list.size() - 1) {
                    View view = holder.divider;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                } else if (holder.divider != null) {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                if (baseViewHolder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) baseViewHolder;

                    String name = ((ItemModel) this.items.get(i)).name;
                    TextView textView = headerHolder.label;
                    if (textView != null) {
                        textView.setText(name);
                    }

                    View view = headerHolder.container;
                    if (view != null) {
                        view.setOnClickListener(new ViewClickListener(2, headerHolder.adapter, headerHolder));
                    }
                } else if (baseViewHolder instanceof EventViewHolder) {
                    EventViewHolder eventHolder = (EventViewHolder) baseViewHolder;

                    ItemModel item = (ItemModel) this.items.get(i);
                    RecordingEvent event = item.event;
                    // Opening the list marks a new event seen only for the account's owner (accountMatches).
                    // This changes the model in memory.
                    if (event.recordingState == RecordingState.NEW) {
                        App app = App.instance;
                        if (AppHelper.getInstance().getAuthenticationHandler().getAccountMatches()) {
                            event.recordingState = RecordingState.SEEN;
                        }
                    }

                    // A formatter is built per bind using the format locale on API 24+. The epoch
                    // is in seconds, so it is multiplied by 1000 for Date.
                    SimpleDateFormat format3 = new SimpleDateFormat("HH:mm", Build.VERSION.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.FORMAT) : Locale.getDefault());
                    format3.setTimeZone(TimeZone.getDefault());
                    String time = format3.format(new Date(event.eventEpoch * 1000L));
                    eventHolder.subtitle.setText(time);

                    TextView textView = eventHolder.title;
                    RecordingType mediaType = event.recordingType;
                    if (mediaType == RecordingType.IMAGE) {
                        textView.setVisibility(View.GONE);
                    } else {
                        long duration = event.duration;
                        String text;
                        // A duration of -1 means none is known, so the title gets null text.
                        if (duration == -1L) {
                            text = null;
                        } else {
                            // Duration is in milliseconds
                            long seconds = duration / 1000;
                            long hours = seconds / 3600;
                            long minutes = seconds / 60 % 60;
                            long secs = seconds % 60;
                            text = hours > 0L
                                    ? String.format("%02d:%02d:%02d", hours, minutes, secs)
                                    : minutes > 0L
                                    ? minutes + ":" + String.format("%02d", secs)
                                    : "0:".concat(String.format("%02d", secs));
                        }
                        textView.setText(text);
                        textView.setVisibility(View.VISIBLE);
                    }

                    // Only trigger ordinals 0 and 1 set a play icon. Other values keep whatever
                    // icon the holder already had.
                    int triggerOrdinal = event.triggerType.ordinal();
                    ImageView imageView = eventHolder.playIcon;
                    View itemView = eventHolder.itemView;
                    if (triggerOrdinal != 0) {
                        if (triggerOrdinal == 1) {
                            Resources res = itemView.getContext().getResources();
                            imageView.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231082, null));
                        }
                    } else {
                        Resources res = itemView.getContext().getResources();
                        imageView.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231072, null));
                    }

                    // The menu icon shows only for events that come from the event store.
                    if (event.getFromEventStore()) {
                        ImageView imageView2 = eventHolder.menuIcon;
                        Resources res2 = itemView.getContext().getResources();
                        imageView2.setImageDrawable(ResourcesCompat.getDrawable(res2, 2131231012, null));
                        eventHolder.menuIcon.setVisibility(View.VISIBLE);
                    } else {
                        eventHolder.menuIcon.setVisibility(View.GONE);
                    }

                    if (event.recordingState == RecordingState.FAVORITE) {
                        eventHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    } else {
                        eventHolder.favoriteIcon.setVisibility(View.GONE);
                    }

                    // Progress, overlay and duration are reset on every bind, since the thumbnail
                    // and selection steps below set them again only when they apply.
                    eventHolder.progress.setVisibility(View.GONE);
                    eventHolder.overlay.setVisibility(View.GONE);
                    eventHolder.duration.setText("");

                    ThumbnailImageView thumbnailImageView = eventHolder.thumbnail;
                    // Audio events load no thumbnail.
                    if (mediaType != RecordingType.AUDIO) {
                        eventHolder.progress.setVisibility(View.VISIBLE);
                        // The snapshot loads through Glide's public request API, tagged with its event
                        // (option "eventUuid"), center-cropped; the inlined request, as first written,
                        // stays below out of the build.
                        RequestOptions eventGlideOptions = new RequestOptions().set(Option.memory("eventUuid"), event);
                        Glide.with(itemView.getContext()).load(event.snapshotUrl).apply(eventGlideOptions)
                                .transform(new CenterCrop()).listener(new ThumbnailLoadListener(eventHolder, event))
                                .into(thumbnailImageView);
/*
                        X2.a_2 requestOptions = new X2.e_2();
                        V4.e_2 cacheKeyUpdater = F2.g_2.e;
                        X2.e_2 eventGlideOptions = (X2.e_2) requestOptions.k(new F2.g_2("eventUuid", null, cacheKeyUpdater), event);
                        Context ctx3 = itemView.getContext();
                        b3.g_2.c(ctx3, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.a(ctx3).e.b(ctx3);
                        X2.a_2 options = new com.bumptech.glide.j(requestManager.a, requestManager, Drawable.class, requestManager.b).x(event.thumbnail).a(eventGlideOptions);
                        O2.n_2 cropStrategy = O2.n_2.d;
                        com.bumptech.glide.j request = ((com.bumptech.glide.j) options.o(new O2.h_2())).w(new ThumbnailLoadListener(eventHolder, event));
                        b3.n_2.a();
                        b3.g_2.b(thumbnailImageView);

                        X2.a_2 options4;
                        // Each listed scale type gets its own cloned request. Unlisted types, and
                        // requests failing this check, load unchanged.
                        if (!X2.a_2.f(request.a, 2048) && request.K && thumbnailImageView.getScaleType() != null) {
                            switch (thumbnailImageView.getScaleType()) {
                                case CENTER_CROP:
                                    options4 = request.clone().g(cropStrategy, new O2.h_2());
                                    break;
                                case CENTER_INSIDE:
                                    options4 = request.clone().g(O2.n_2.c, new O2.i_2());
                                    options4.V = true;
                                    break;
                                case FIT_CENTER:
                                case FIT_START:
                                case FIT_END:
                                    options4 = request.clone().g(O2.n_2.b, new O2.v_2());
                                    options4.V = true;
                                    break;
                                case FIT_XY:
                                    options4 = request.clone().g(O2.n_2.c, new O2.i_2());
                                    options4.V = true;
                                    break;
                                default:
                                    options4 = request;
                                    break;
                            }
                        } else {
                            options4 = request;
                        }

                        Class cls = request.Z;
                        Y2.a_2 target;
                        // The target depends on the request's class. Bitmap and Drawable are
                        // handled, and any other class throws IllegalArgumentException.
                        if (Bitmap.class.equals(cls)) {
                            target = new Y2.a_2(thumbnailImageView, 0);
                        } else {
                            if (!Drawable.class.isAssignableFrom(cls)) {
                                throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
                            }
                            target = new Y2.a_2(thumbnailImageView, 1);
                        }
                        request.v(target, options4);
*/
                    }

                    ItemAdapter holderAdapter = eventHolder.adapter;
                    thumbnailImageView.setOnClickListener(new ClickActionListener(eventHolder, holderAdapter, event, 0));

                    // Updates selection state

                    SelectionHelper callbacks = holderAdapter.callbacks;
                    if (callbacks != null) {
                        // The selected rows' stable ids; a row's place in the selection order is shown as its number.
                        LongSparseArray state = callbacks.selectedIds;

                        // This key must match getItemId, because both use the row's hashCode.
                        long key = item.hashCode();

                        int index = callbacks.selectionOrder.indexOf(key);
                        if (index >= 0) {
                            // The 1-based selection order is shown in the duration view, so the
                            // third selected row shows "3". An index below 0 means the row is not
                            // selected.
                            eventHolder.duration.setText(String.valueOf(index + 1));
                        }

                        if (index >= 0) {
                            eventHolder.container.setBackgroundResource(2131230890);
                            eventHolder.badge.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), 2131230891));
                            eventHolder.duration.setVisibility(View.VISIBLE);
                        } else {
                            eventHolder.container.setBackgroundResource(0);
                            eventHolder.badge.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), 2131230892));
                            eventHolder.duration.setVisibility(View.GONE);
                        }

                        // The overlay shows on every row while any selection exists, not only on
                        // selected rows.
                        if (state != null && state.size() > 0) {
                            eventHolder.overlay.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

        }
    }
}
