/*
 * Kotlin one-argument callbacks that take an AppUpdateInfo and may start an in-app update through
 * UpdateController.notifyState. Variant 0 maps update priority and staleness to an immediate (type
 * 1) or flexible (type 0) flow. Other variants react to an update already under way, using the
 * installState that notifyState last recorded. Both return Unit.
 */
package app.account;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActionHandler extends Lambda implements Function1 {

    /**
     * Picks the branch in invoke: 0 runs the priority check, and any other value runs the resume
     * check.
     */
    public final int variant;

    public final UpdateController owner;

    public ActionHandler(UpdateController updateController, int variant) {
        super(1);

        this.variant = variant;
        this.owner = updateController;
    }

    @Override
    public final Object invoke(Object arg) {

        switch (this.variant) {

            case 0:

                AppUpdateInfo updateState = (AppUpdateInfo) arg;

                // Acts only when availability is 2, which is UPDATE_AVAILABLE in Play Core.
                if (updateState.updateAvailability() == 2) {

                    UpdateController updateController = this.owner;

                    int priority = updateState.updatePriority();

                    // Priority 5 asks for an immediate flow at once, with no staleness needed.
                    if (priority == 5) {

                        if (updateState.isUpdateTypeAllowed(1))
                            UpdateController.notifyState(updateController, updateState, 1);

                    } else {

                        // This is null when staleness is unknown. Every staleness test below then
                        // fails, so priorities 2 to 4 start nothing.
                        Integer staleDays = updateState.clientVersionStalenessDays();

                        if (priority == 4) {

                            // Each priority has an immediate threshold and a lower flexible one:
                            // 5/3 days for priority 4, 30/15 for priority 3 and 90/30 for priority
                            // 2. For example, priority 4 with 4 stale days fails the 5-day test
                            // and starts a flexible flow if type 0 is allowed.
                            if (staleDays != null && staleDays >= 5 && updateState.isUpdateTypeAllowed(1)) {

                                UpdateController.notifyState(updateController, updateState, 1);

                            } else {

                                if (staleDays != null && staleDays >= 3 && updateState.isUpdateTypeAllowed(0))
                                    UpdateController.notifyState(updateController, updateState, 0);
                            }
                        } else if (priority == 3) {

                            if (staleDays != null && staleDays >= 30 && updateState.isUpdateTypeAllowed(1)) {

                                UpdateController.notifyState(updateController, updateState, 1);

                            } else {

                                if (staleDays != null && staleDays >= 15 && updateState.isUpdateTypeAllowed(0))
                                    UpdateController.notifyState(updateController, updateState, 0);
                            }
                        } else if (priority == 2) {

                            if (staleDays != null && staleDays >= 90 && updateState.isUpdateTypeAllowed(1)) {

                                UpdateController.notifyState(updateController, updateState, 1);

                            } else {

                                if (staleDays != null && staleDays >= 30 && updateState.isUpdateTypeAllowed(0))
                                    UpdateController.notifyState(updateController, updateState, 0);
                            }
                        } else if (priority == 1) {

                            // Priority 1 starts a flexible flow whatever the staleness. Priority
                            // 0, or any value above 5, starts nothing.
                            UpdateController.notifyState(updateController, updateState, 0);
                        }
                    }
                }

                return Unit.INSTANCE;

            default:

                AppUpdateInfo currentState = (AppUpdateInfo) arg;

                UpdateController currentController = this.owner;

                int installState = currentController.installState;

                // installState 0 is both the initial value and the mark of a flexible flow.
                // Install status 11 means the download finished, so the restart snackbar is shown.
                if (installState == 0) {

                    if (currentState.installStatus() == 11) {

                        currentController.showRetrySnackbar();
                    }

                } else if (installState == 1 && currentState.updateAvailability() == 3) {

                    // An update already in progress (availability 3) after an immediate flow is
                    // launched again as immediate.
                    UpdateController.notifyState(currentController, currentState, 1);
                }

                return Unit.INSTANCE;
        }
    }
}
