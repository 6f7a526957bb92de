/*
 * Filter that is true for a destination whose id is not yet a key in the controller's
 * destinationMap; both case indexes run the same check.
 */
package app.navigation;

public final class DestinationNotInMapFilter extends W8.Lambda implements V8.OneArgFunction {
    public final int caseIndex;
    public final NavController controller;

    public DestinationNotInMapFilter(NavController navController, int i) {
        super(1);
        this.caseIndex = i;
        this.controller = navController;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                NavDestination destination = (NavDestination) obj;
                W8.Intrinsics.f(destination, "destination");
                // The map is read on each call, so an id added between calls changes the answer.
                return Boolean.valueOf(!this.controller.destinationMap.containsKey(destination.id));
            default:
                NavDestination destination2 = (NavDestination) obj;
                W8.Intrinsics.f(destination2, "destination");
                return Boolean.valueOf(!this.controller.destinationMap.containsKey(destination2.id));
        }
    }
}
