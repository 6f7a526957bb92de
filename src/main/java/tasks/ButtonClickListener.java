package tasks;

import android.view.View;
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity;

/** The zone editor's buttons. Kind 0: add a zone; 1: done (leaving the screen saves the zones). */
public final class ButtonClickListener implements View.OnClickListener {
    private final DetectionZoneEditorActivity activity;
    private final int kind;

    public ButtonClickListener(DetectionZoneEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) activity.addDetectionZone();
        else activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
