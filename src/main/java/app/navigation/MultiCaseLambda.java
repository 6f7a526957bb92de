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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 0:
                String str = (String) obj;
                W8.Intrinsics.f(str, "key");
                DeepLinkPattern deepLink = (DeepLinkPattern) this.target;
                ArrayList pathArgs = deepLink.d;
                Iterable iterable = (Iterable) ((Map) deepLink.h.getValue()).values();
                ArrayList arrayList = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    J8.q_2.O(((QueryParameterPattern) it.next()).b, arrayList);
                }
                ArrayList names = J8.k_2.d0(arrayList, pathArgs);
*/
                // True when the key is not in the list built from k, the query parameter names and
                // the path arguments.
/*
                z = !J8.k_2.d0((List) deepLink.k.getValue(), names).contains(str);
                break;
            case 1:
                NavBackStackEntry navBackStackEntry = (NavBackStackEntry) obj;
                W8.Intrinsics.f(navBackStackEntry, "entry");
                z = new F1.k_2((F1.n_2) this.target, navBackStackEntry);
                break;
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                z = charSequence.subSequence(range.a, range.b + 1).toString();
                break;
            case 8:
                Throwable th = (Throwable) obj;
                if (th != null) {
                    ((f0.G_2) this.target).D.g(new f0.i_2(th));
                }
*/
                // G is shared across instances, so removal happens under the lock H.
/*
                synchronized (f0.G_2.H) {
                    f0.G_2.G.remove(((f0.G_2) this.target).b().getAbsolutePath());
                }
                z = Unit.a;
*/
                z = charSequence.subSequence(range.getFirst(), range.getLast() + 1).toString();
                break;
            case 9:
                Throwable thrown = (Throwable) obj;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                ((g9.k_2) this.target).resumeWith(Unit.a);
                z = Unit.a;
                break;
            case 10:
                Throwable th2 = (Throwable) obj;
                n2.l_2 jobFuture = (n2.l_2) this.target;
                if (th2 == null) {
*/
                    // A null throwable requires the future to be done already; otherwise
                    // IllegalArgumentException is thrown.
/*
                    if (!jobFuture.a.isDone()) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                } else if (th2 instanceof CancellationException) {
                    jobFuture.a.cancel(true);
                } else {
                    y2.j future = jobFuture.a;
*/
                    // A failure is passed on as its cause when one exists, unwrapping one level.
/*
                    Throwable cause = th2.getCause();
                    if (cause == null) {
                        cause = th2;
                    }
                    future.j(cause);
                }
                z = Unit.a;
*/
                ((CancellableContinuation) this.target).resumeWith(Unit.INSTANCE);
                z = Unit.INSTANCE;
                break;
            case 11:
                Throwable th3 = (Throwable) obj;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                ((o9.h_2) this.target).b();
                z = Unit.a;
                break;
            case 12:
                r9.a_2 builder = (r9.a_2) obj;
                W8.Intrinsics.f(builder, "$this$buildSerialDescriptor");
                r9.a_2.a(builder, "type", t9.G_2.b);
*/
                // The "value" element is named after the target's b() inside the Polymorphic<...>
                // wrapper.
/*
                r9.a_2.a(builder, "value", C2.a_2.c("kotlinx.serialization.Polymorphic<" + ((W8.d_2) (c9.b_2) ((q9.c_2) this.target).b).b() + ">", r9.c_2.e, new r9.f_2[0], r9.i_2.a));
                builder.b = J8.EmptyList.a;
                z = Unit.a;
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                z = Unit.a;
                break;
            case 14:
                int intValue = ((Number) obj).intValue();
                r9.g_2 descriptor = (r9.g_2) this.target;
*/
                // The index must be valid for both f and g. The text reads "name: description".
/*
                z = descriptor.f[intValue] + ": " + descriptor.g[intValue].a();
                break;
            case 15:
                r9.a_2 builder2 = (r9.a_2) obj;
                W8.Intrinsics.f(builder2, "$this$buildSerialDescriptor");
                ((t9.p_2) this.target).getClass();
                builder2.b = EmptyList.a;
                z = Unit.a;
                break;
            default:
                int intValue2 = ((Number) obj).intValue();
                t9.z_2 descriptor2 = (t9.z_2) this.target;
*/
                // The index must be valid for e and for f(index).
/*
                z = descriptor2.e[intValue2] + ": " + descriptor2.f(intValue2).a();
*/
                z = Unit.INSTANCE;
                break;
        }
        return z;
    }
}
