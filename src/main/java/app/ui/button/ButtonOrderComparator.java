package app.ui.button;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

/**
 * Sorts unchecked before checked, then unpressed before pressed, then by index in the toggle
 * group. A button outside the group has index -1 and sorts first on that key.
 */
public final class ButtonOrderComparator implements Comparator {

  public final MaterialButtonToggleGroup toggleGroup;

  public ButtonOrderComparator(MaterialButtonToggleGroup toggleGroup) {
    this.toggleGroup = toggleGroup;
  }

  @Override
  public final int compare(Object obj, Object obj2) {
    MaterialButton button = (MaterialButton) obj;
    MaterialButton button2 = (MaterialButton) obj2;
    int result = Boolean.valueOf(button.isChecked()).compareTo(Boolean.valueOf(button2.isChecked()));
    if (result == 0) {
        result = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
        if (result == 0) {
            ViewGroup group = this.toggleGroup;
            result = Integer.valueOf(group.indexOfChild(button)).compareTo(Integer.valueOf(group.indexOfChild(button2)));
        }
    }
    return result;
  }
}
