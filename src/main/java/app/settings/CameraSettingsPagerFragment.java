/*
 * Lays out a camera's settings as four child pages (general, motion detection, sound detection,
 * advanced). Each page is placed in its own container of the fragment_camera_settings_pager layout
 * by one child-fragment transaction and told which device to edit through a "deviceUuid" argument.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;


public final class CameraSettingsPagerFragment extends Fragment {

    public CameraSettingsPagerFragment() {
        // Passing the layout id lets the default onCreateView inflate it.
        super(R.layout.fragment_camera_settings_pager);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requireContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        View layout = requireView();
        layout.requestLayout();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((CameraActivity) requireActivity()).setAppBackground(view);
        App app = App.instance;
        // The uuid comes from getSelfUuid(); GeneralSettingsFragment falls back to
        // LocalDevice.get() when it is null or empty.
        String deviceUuid = App.instance.getDeviceHandler().getSelfUuid();

        Bundle args = new Bundle();
        args.putString("deviceUuid", deviceUuid);

        // All four pages receive the same Bundle instance, so they share one set of arguments.
        GeneralSettingsFragment page1 = new GeneralSettingsFragment();
        page1.setArguments(args);
        MotionDetectionSettingsFragment page2 = new MotionDetectionSettingsFragment();
        page2.setArguments(args);
        SoundDetectionSettingsFragment page3 = new SoundDetectionSettingsFragment();
        page3.setArguments(args);
        AdvancedSettingsFragment page4 = new AdvancedSettingsFragment();
        page4.setArguments(args);

        // Replacing on every view creation swaps any pages restored by the child manager for new
        // ones; commit() runs the four replacements as one asynchronous transaction.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trxn = fm.beginTransaction();
        trxn.replace(R.id.general_settings,
                page1, null);
        trxn.replace(R.id.motion_detection, page2, null);
        trxn.replace(R.id.sound_detection, page3, null);
        trxn.replace(R.id.advanced_settings, page4, null);
        trxn.commit();

    }
}
