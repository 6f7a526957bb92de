/*
 * Builds an ordered list of intents that forms a back stack, then launches them together.
 * addParentChain follows parent-activity metadata through NavUtils and inserts each parent at the
 * list size it found on entry, so the root parent ends up first. startActivities launches the
 * whole list, and if the multi-launch is refused it launches only the last intent.
 */
package app.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

public final class TaskStackBuilder implements Iterable<Intent> {
    public final ArrayList<Intent> intents = new ArrayList<>();
    public final Context context;

    public TaskStackBuilder(Context context) {
        this.context = context;
    }

    public final void addParentChain(ComponentName componentName) {
        Context context = this.context;
        ArrayList<Intent> arrayList = this.intents;
        int size = arrayList.size();
        try {
            // Each parent goes in front of the ones added before it
            for (Intent intent = NavUtils.getParentActivityIntent(context, componentName); intent != null; intent = NavUtils.getParentActivityIntent(context, intent.getComponent())) {
                // For example, starting from [X], a chain with parent B and grandparent A inserts
                // B at 1 to give [X, B], then A at 1 to give [X, A, B].
                arrayList.add(size, intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A component that cannot be resolved ends the walk with IllegalArgumentException; any
            // parents already inserted stay in the list.
            throw new IllegalArgumentException(e);
        }
    }

    @Override // java.lang.Iterable
    public final Iterator<Intent> iterator() {
        return this.intents.iterator();
    }

    public final void startActivities() {
        ArrayList<Intent> arrayList = this.intents;
        if (!arrayList.isEmpty()) {
            Intent[] intentArr = (Intent[]) arrayList.toArray(new Intent[0]);
            // Only the first intent gets the extra flags, and it is copied so the stored intent is
            // left unchanged.
            intentArr[0] = new Intent(intentArr[0]).addFlags(268484608);
            Context context = this.context;
            // If the multi-launch is refused, only a copy of the top intent is started, with its
            // own extra flag.
            if (!ContextCompat.startActivities(context, intentArr, null)) {
                Intent intent = new Intent(intentArr[intentArr.length - 1]);
                intent.addFlags(268435456);
                context.startActivity(intent);
                return;
            }
            return;
        }
        // Starting with an empty list is an error rather than a no-op.
        throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
    }
}
