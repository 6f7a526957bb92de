package app.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sylarel.nora.LandingActivity;
import com.sylarel.nora.signin.SignInActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.storage.UploadTask;

import app.device.Device;
import app.events.RecordingEvent;
import app.events.adapter.ItemModel;
import app.liveview.DeviceAdapter;
import callbacks.types.OneArgFunction;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.sync.Semaphore;

/**
 * The body is chosen by caseIndex. The target is cast per case, so it must match that case's
 * expected type.
 */
public final class MultiCaseLambda extends Lambda implements OneArgFunction {
    public final int caseIndex;
    public final Object target;

    public MultiCaseLambda(Object obj, int i) {
        super(1);
        this.caseIndex = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Object z;
        switch (caseIndex) {
            case 2:
                // Printing a collection that contains itself shows a placeholder instead of
                // recursing.
                z = obj == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
                break;
            case 3:
                AppSetIdInfo idHolder = (AppSetIdInfo) obj;
                String str2;
                if (idHolder != null) {
                    str2 = idHolder.getId();
                } else {
                    // Without an id holder, a fresh random UUID is used, so each such call sets a
                    // different persistent id.
                    str2 = UUID.randomUUID().toString();
                }
                Intrinsics.checkNotNull(str2);
                ((Device) this.target).setPersistentId(str2);
                z = Unit.INSTANCE;
                break;
            case 4:
                Device device = (Device) obj;
                Intrinsics.checkNotNullParameter(device, "f");
                ArrayList arrayList2 = (ArrayList) ((DeviceAdapter) this.target).data;
                // Case 4 is true when no device in data has the same uuid. An empty list also
                // gives true.
                if (!(arrayList2 instanceof Collection) || !arrayList2.isEmpty()) {
                    Iterator it2 = arrayList2.iterator();
                    do {
                        if (!it2.hasNext()) {
                            return true;
                        }
                    } while (!Intrinsics.areEqual(((Device) it2.next()).getUuid(), device.getUuid()));
                    z = false;
                    break;
                }
                z = true;
                break;
            case 5:
                UploadTask.TaskSnapshot snapshot = (UploadTask.TaskSnapshot) obj;
                ((Ref.ObjectRef) this.target).element = Boolean.TRUE;
                z = Unit.INSTANCE;
                break;
            case 6:
                ItemModel itemModel = (ItemModel) obj;
                Intrinsics.checkNotNullParameter(itemModel, "it");
                z = Intrinsics.areEqual(itemModel.event, (RecordingEvent) this.target);
                break;
            case 7:
                IntRange range = (IntRange) obj;
                Intrinsics.checkNotNullParameter(range, "it");
                CharSequence charSequence = (CharSequence) this.target;
                Intrinsics.checkNotNullParameter(charSequence, "<this>");
                // The range end is inclusive, hence the +1. For example, a=2 and b=4 give the
                // three characters at 2, 3 and 4.
                z = charSequence.subSequence(range.getFirst(), range.getLast() + 1).toString();
                break;
            case 9:
                Throwable thrown = (Throwable) obj;
                ((CancellableContinuation) this.target).resumeWith(Unit.INSTANCE);
                z = Unit.INSTANCE;
                break;
            case 11:
                Throwable th3 = (Throwable) obj;
                ((Semaphore) this.target).release();
                z = Unit.INSTANCE;
                break;
            default:
                PendingDynamicLinkData linkData = (PendingDynamicLinkData) obj;
                LandingActivity landingActivity = (LandingActivity) this.target;
                if (linkData != null) {
                    landingActivity.getClass();
                    String str3 = null;
                    Uri parse = linkData.getLink();
                    if (parse == null) {
                        // A link that is missing or fails to parse sends the user to the start
                        // screen.
                        landingActivity.routeToStartScreen();
                    } else {
                        if (parse != null) {
                            str3 = parse.getQueryParameter("xcode");
                        }
                        Intrinsics.checkNotNull(str3);
                        // An empty xcode neither starts sign-in nor finishes this activity.
                        if (!TextUtils.isEmpty(str3)) {
                            Intent intent = new Intent(landingActivity, SignInActivity.class);
                            intent.putExtra("xcode", str3);
                            intent.addFlags(603979776);
                            landingActivity.startActivity(intent);
                            // Finishing after the start removes the landing screen from the task.
                            landingActivity.finish();
                        }
                    }
                } else {
                    landingActivity.routeToStartScreen();
                }
                z = Unit.INSTANCE;
                break;
        }
        return z;
    }
}
