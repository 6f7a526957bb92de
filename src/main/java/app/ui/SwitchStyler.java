package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.sylarel.nora.R;

/** Gives a switch the app's thumb and track colours; null takes the default (accent when on, grey when off). */
public final class SwitchStyler {
    private SwitchStyler() {
    }

    public static void style(SwitchCompat view, ColorStateList thumb, ColorStateList track) {
        int on = ContextCompat.getColor(view.getContext(), R.color.button_background);
        ColorStateList byState = new ColorStateList(
                new int[][] {{android.R.attr.state_checked}, {}}, new int[] {on, Color.LTGRAY});
        view.setThumbTintList(thumb != null ? thumb : byState);
        view.setTrackTintList(track != null ? track : byState.withAlpha(128));
    }
}
