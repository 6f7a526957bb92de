package app.widget;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/** Binds the camera-name field of the general settings: one line of text. */
public final class EditTextBindListener implements EditTextPreference.OnBindEditTextListener {
    @Override
    public void onBindEditText(@NonNull EditText editText) {
        editText.setSingleLine(true);
    }
}
