package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import com.sylarel.nora.monitor.fragments.EventsFragment;


import org.json.JSONObject;

import app.camera.media.CameraDelayedTask;
import app.camera.media.MediaHandler;
import app.events2.EventsUiTask;
import app.ui.AppHelper;
import app.device.Device;
import callbacks.types.OneArgFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * The body is chosen by caseIndex. The receiver and argument are cast per case, so constructor
 * values must match that case's expected types or invoke throws ClassCastException.
 */
public final class UiActionLambda extends Lambda implements OneArgFunction {
    public final int caseIndex;
    public final Object receiver;
    public final Object argument;

    public UiActionLambda(int i, Object obj, Object obj2) {
        super(1);
        this.caseIndex = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.argument;
        Object obj3 = this.receiver;
        switch (this.caseIndex) {
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 0:
                NavOptionsBuilder navOptionsBuilder = (NavOptionsBuilder) obj;
                W8.Intrinsics.f(navOptionsBuilder, "$this$navOptions");
                NavOptions navOptions = navOptionsBuilder.a;
                navOptions.enterAnim = 0;
                navOptions.exitAnim = 0;
                navOptions.popEnterAnim = -1;
                navOptions.popExitAnim = -1;
                NavDestination navDestination = (NavDestination) obj3;
                if (navDestination instanceof NavGraph) {
                    int i = NavDestination.G;
                    W8.Intrinsics.f(navDestination, "<this>");
                    Iterator it = d9.h_2.L(navDestination, DestinationHierarchy.PARENT).iterator();
                    NavDestination navDestination2;
                    NavBackStackEntry current;
*/
                    // The loop stops as soon as an element of the parent hierarchy equals the
                    // current entry's destination. The options then keep no pop-up target.
/*
                    do {
                        boolean hasNext = it.hasNext();
                        NavController navController = (NavController) obj2;
                        if (!hasNext) {
*/
                            // Nothing in the hierarchy is the current destination: pop up to the graph's start destination
/*
                            int i2 = NavGraph.L;
                            navOptionsBuilder.d = w2.e_2.g(navController.h()).id;
                            navOptionsBuilder.e = true;
                            return unit;
                        }
                        navDestination2 = (NavDestination) it.next();
*/
                        // The current entry is read again on every step. A null current entry is
                        // compared as null.
/*
                        current = navController.g();
                    } while (!W8.Intrinsics.a(navDestination2, current != null ? current.b : null));
                }
                return unit;
            case 1:
                NavBackStackEntry result = null;
                NavBackStackEntry navBackStackEntry = (NavBackStackEntry) obj;
                W8.Intrinsics.f(navBackStackEntry, "backStackEntry");
                NavDestination navDestination3 = navBackStackEntry.b;
*/
                // The instanceof test also maps a null destination to null, so such an entry
                // yields null.
/*
                if (!(navDestination3 instanceof NavDestination)) {
                    navDestination3 = null;
                }
                if (navDestination3 != null) {
                    Bundle bundle = navBackStackEntry.a();
                    NavigatorOptions navigatorOptions = (NavigatorOptions) obj2;
                    Navigator navigator = (Navigator) obj3;
*/
                    // If the navigator returns null, the entry is dropped. If it returns the same
                    // destination, the entry is reused. A different destination gets a new entry
                    // built with that destination's arguments.
/*
                    NavDestination navigated = navigator.c(navDestination3, bundle, navigatorOptions);
                    if (navigated != null) {
                        if (navigated.equals(navDestination3)) {
                            result = navBackStackEntry;
                        } else {
                            ControllerNavigatorState state = navigator.b();
                            Bundle navigatedArgs = navigated.j(navBackStackEntry.a());
                            NavController owner = state.h;
                            result = io.sentry.hints.i_2.t(owner.a, navigated, navigatedArgs, owner.i(), owner.o);
                        }
                    }
                }
                return result;
            case 2:
                Throwable th = (Throwable) obj;
*/
                // For every outcome (cancellation, failure or a value), d is set first. The
                // references are cleared only when the future accepts that outcome; otherwise they
                // stay set.
/*
                y.i_2 completer = (y.i_2) obj3;
                if (th != null) {
                    if (th instanceof CancellationException) {
                        completer.d = true;
                        y.k_2 future = completer.b;
                        if (future != null && future.b.cancel(true)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    } else {
                        completer.d = true;
                        y.k_2 future = completer.b;
                        if (future != null && future.b.i(th)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    }
                } else {
*/
                    // A null throwable means success, so the value is read from the argument.
/*
                    Object value = ((g9.F_2) obj2).j();
                    completer.d = true;
                    y.k_2 future = completer.b;
                    if (future != null && future.b.h(value)) {
                        completer.a = null;
                        completer.b = null;
                        completer.c = null;
                    }
                }
                return unit;
*/
            case 3:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                DeviceListFragment deviceListFragment = (DeviceListFragment) obj3;
                // Cases 3, 4, 5 and the default run UI updates through runOnUiThread, not on the
                // calling thread.
                deviceListFragment.requireActivity().runOnUiThread(new DeviceListUiTask(deviceListFragment, (Device) obj2, 0));
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                App app2 = App.instance;
                // The device is looked up by the string receiver. Nothing is posted when the
                // lookup returns null.
                Device device = AppHelper.getInstance().getDeviceHandler().getDevice((String) obj3);
                if (device != null) {
                    DeviceListFragment deviceListFragment2 = (DeviceListFragment) obj2;
                    deviceListFragment2.requireActivity().runOnUiThread(new DeviceListUiTask(deviceListFragment2, device, 1));
                }
                return unit;
            case 5:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                EventsFragment eventsFragment = (EventsFragment) obj3;
                Activity s = eventsFragment.getActivity();
                // getActivity() may be null, and then the update is skipped.
                if (s != null) {
                    s.runOnUiThread(new EventsUiTask(eventsFragment, 9));
                }
                return unit;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 6:
                Throwable th2 = (Throwable) obj;
                ((h9.d_2) obj3).c.removeCallbacks((Runnable) obj2);
                return unit;
*/
            default:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                MediaHandler file = (MediaHandler) obj3;
                file.getCameraFragment().requireActivity().runOnUiThread(new CameraDelayedTask(file.getCameraFragment(), 7));
                return unit;
        }
    }
}
