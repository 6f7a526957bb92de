/*
 * Fills RecyclerView rows from a JSONArray of device objects. Each row gets a display name, a
 * status line whose text and colour depend on the numeric state, a click listener carrying that
 * row's JSON, and a divider that only the last row hides. onCreateViewHolder inflates the row
 * layout and returns a plain holder. onBindViewHolder looks each view up again on the holder it is
 * given before writing to it. Any JSONException raised while binding leaves the method unchecked,
 * through sneakyThrow.
 */
package app.nora.ui;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ConnectionState;
import app.events.adapter.ClickActionListener;

import com.sylarel.nora.signin.DeviceLimitActivity;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.TimeFormat;

/**
 * Lists the devices in the given JSONArray, one row per element. The text, layout and divider
 * fields hold the views of the most recently created or bound row, and binding writes to the
 * views of the holder being bound.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Passed to every row's ClickActionListener, so all rows report to the same activity.
     */
    public final DeviceLimitActivity activity;
    /**
     * Held as passed in; getItemCount and binding read it directly, so the caller's later changes
     * appear only when RecyclerView asks again.
     */
    public final JSONArray devices;
    public TextView nameText;
    public TextView statusText;
    public LinearLayout actionLayout;
    public View divider;

    public DeviceListAdapter(final DeviceLimitActivity activity, final JSONArray jsonArray) {
        this.activity = activity;
        this.devices = jsonArray;
    }

    @Override
    public int getItemCount() {
        // One row per array element; an empty array gives no rows and onBindViewHolder is never
        // called.
        return this.devices.length();
    }

    @Override
    public void onBindViewHolder(final ViewHolder baseViewHolder, final int i) {
        try {
            Context context = baseViewHolder.itemView.getContext();
            // Looked up again on every bind because RecyclerView reuses holders, so the views
            // stored by onCreateViewHolder may belong to a different row by now.
            this.nameText = (TextView)baseViewHolder.itemView.findViewById(2131362076);
            this.statusText = (TextView)baseViewHolder.itemView.findViewById(2131362083);
            this.actionLayout = (LinearLayout)baseViewHolder.itemView.findViewById(2131362576);
            this.divider = baseViewHolder.itemView.findViewById(2131362095);
            // Throws JSONException if element i is not an object; the outer catch rethrows it
            // unchecked.
            final JSONObject jsonObject = this.devices.getJSONObject(i);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonObject, "getJSONObject(...)");
            try {
                // The name comes from setting.name when present; otherwise it is manufacturer and
                // model joined by a space, e.g. {"manufacturer":"Foo","model":"Bar"} shows "Foo
                // Bar".
                final JSONObject jsonObject2 = (jsonObject.has("setting") ? jsonObject.getJSONObject("setting") : null);
                if (jsonObject2 != null && jsonObject2.has("name")) {
                    TextView textView;
                    if ((textView = this.nameText) != null) {
                        textView.setText(jsonObject2.getString("name"));
                    }
                }
                else {
                    TextView textView2;
                    if ((textView2 = this.nameText) != null) {
                        textView2.setText(jsonObject.getString("manufacturer") + " " + jsonObject.getString("model"));
                    }
                }
            }
            catch (Exception ex) {
                TextView textView3;
                if ((textView3 = this.nameText) != null) {
                    textView3.setText(jsonObject.getString("manufacturer") + " " + jsonObject.getString("model"));
                }
            }
            // State 0 maps to OFFLINE and 1 to ONLINE; any other value leaves state null, so the
            // status view is not written for that row.
            final int stateValue = jsonObject.getInt("state");
            ConnectionState state = null;
            if (stateValue != 0) {
                if (stateValue == 1) {
                    state = ConnectionState.ONLINE;
                }
            }
            else {
                state = ConnectionState.OFFLINE;
            }
            if (state != null) {
                switch (state) {
                    case OFFLINE: {
                        final TextView statusText = this.statusText;
                        if (statusText != null) {
                            statusText.setTextColor(ContextCompat.getColor(context, 2131100475));
                        }
                        // offlineSince is in seconds; zero selects the plain offline text, and any
                        // other value is scaled by 1000 to milliseconds, e.g. 90 becomes 90000,
                        // before formatting.
                        final long offlineSince = jsonObject.getLong("offlineSince");
                        if (offlineSince == 0L) {
                            final TextView statusText2 = this.statusText;
                            if (statusText2 != null) {
                                statusText2.setText(ContextCompat.getString(context, 2132017920));
                                break;
                            }
                            break;
                        }
                        else {
                            final TextView statusText3 = this.statusText;
                            if (statusText3 != null) {
                                final String format = ContextCompat.getString(context, 2132017921);
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "getString(...)");
                                kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                                // The format string takes exactly one argument, the time text from
                                // TimeFormat; Arrays.copyOf only rebuilds the one-element varargs
                                // array.
                                final CharSequence text = String.format(format, Arrays.copyOf(new Object[]{TimeFormat.formatTime(context, new Date(offlineSince * 1000L).getTime())}, 1));
                                statusText3.setText(text);
                                break;
                            }
                            break;
                        }
                    }
                    case ONLINE: {
                        final TextView statusText4 = this.statusText;
                        if (statusText4 != null) {
                            statusText4.setText(ContextCompat.getString(context, 2132017748));
                        }
                        final TextView statusText5 = this.statusText;
                        if (statusText5 != null) {
                            statusText5.setTextColor(ContextCompat.getColor(context, 2131099799));
                            break;
                        }
                        break;
                    }
                }
            }
            final LinearLayout actionLayout = this.actionLayout;
            if (actionLayout != null) {
                // Replaced on every bind so a recycled row never keeps the previous device's JSON;
                // action 1 selects the listener's behaviour.
                actionLayout.setOnClickListener(new ClickActionListener(context, jsonObject, this.activity, 1));
            }
            // The last position hides the divider; the others show it.
            if (i == this.devices.length() - 1) {
                final View divider = this.divider;
                if (divider != null) {
                    divider.setVisibility(8);
                }
            } else if (this.divider != null) {
                this.divider.setVisibility(0);
            }
        }
        catch (JSONException ex) {
            // sneakyThrow itself throws the JSONException without wrapping it, so this method
            // needs no throws clause; the throw keyword here only ends the path for flow analysis.
            throw DeviceListAdapter.<RuntimeException>sneakyThrow(ex);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // A null parent fails here before any inflation happens.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131558503, viewGroup, false);
        // These assignments are overwritten by the lookups in onBindViewHolder before any value is
        // written to a view.
        this.nameText = (TextView)inflate.findViewById(2131362076);
        this.statusText = (TextView)inflate.findViewById(2131362083);
        this.actionLayout = (LinearLayout)inflate.findViewById(2131362576);
        this.divider = inflate.findViewById(2131362095);
        return new DeviceItemViewHolder(inflate);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to a type variable is erased and checks nothing at run time; at the call site T
        // is inferred as RuntimeException, so callers need no catch or throws.
        throw (T) thrown;
    }
}
