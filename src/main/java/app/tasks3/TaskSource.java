/*
 * Gives callers a Play services Task that they can observe or chain on.
 */
package app.tasks3;

import com.google.android.gms.tasks.Task;

public interface TaskSource {
  Task getTask();
}
