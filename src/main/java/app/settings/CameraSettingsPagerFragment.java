package app.settings;

import android.os.Bundle;
import android.view.View;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;

import o0.L_2;
import o0.u_2;

import app.services.AppServices;

/**
 * Hosts the four settings pages for the current device, all given the same "deviceUuid" argument.
 * The host activity must be a CameraActivity, or the cast below throws.
 */
public final class CameraSettingsPagerFragment extends u_2 {

    public CameraSettingsPagerFragment() {
        super(R.layout.fragment_camera_settings_pager);
    }

    @Override
    public final void Q(Bundle savedInstanceState) {
        i0();
        super.Q(savedInstanceState);
    }

    @Override
    public final void Y() {
        a0 = true;
        View layout = j0();
        layout.requestLayout();
    }

    @Override
    public final void c0(View view, Bundle savedInstanceState) {
        ((CameraActivity) h0()).setAppBackground(view);
        App app = App.instance;
        // With a null or empty uuid, GeneralSettingsFragment falls back to io.sentry.c_2.h()
        // instead of a lookup.
        String deviceUuid = AppServices.getInstance().getDeviceHandler().currentDeviceUuid;

        Bundle args = new Bundle();
        args.putString("deviceUuid", deviceUuid);

        GeneralSettingsFragment page1 = new GeneralSettingsFragment();
        page1.l0(args);
        MotionDetectionSettingsFragment page2 = new MotionDetectionSettingsFragment();
        page2.l0(args);
        SoundDetectionSettingsFragment page3 = new SoundDetectionSettingsFragment();
        page3.l0(args);
        AdvancedSettingsFragment page4 = new AdvancedSettingsFragment();
        page4.l0(args);

        L_2 fm = t();
        o0.a_2 trxn = new o0.a_2(fm);
        trxn.j(R.id.general_settings,
                page1, null);
        trxn.j(R.id.motion_detection, page2, null);
        trxn.j(R.id.sound_detection, page3, null);
        trxn.j(R.id.advanced_settings, page4, null);
        trxn.e(false);

    }
}
