/*
 * Runs teardown on the review client according to mode. Mode 0 unbinds from the service if
 * connected and then fails the pending tasks. Any other mode detaches the death recipient from the
 * bound binder and clears the service reference.
 */
package app.review.ipc;

import binding.ServiceConnectionHolder;

import logging.Logger;

public final class TeardownTask extends ReviewTask {
  public final int mode;
  
  public final Object target;
  
  public TeardownTask(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }
  
  @Override
  public final void execute() {
    switch(this.mode) {
      default:
        ServiceConnectionHolder holder = (ServiceConnectionHolder) this.target;
        ReviewServiceClient client = (ReviewServiceClient) holder.client;
        client.logger.log("unlinkToDeath");
        ((ReviewServiceClient)holder.client).service.asBinder().unlinkToDeath(((ReviewServiceClient)holder.client).deathRecipient, 0);
        client = (ReviewServiceClient) holder.client;
        client.service = null;
        client.bound = false;
        return;
      case 0:
        break;
    } 
    ReviewServiceClient client = (ReviewServiceClient) this.target;
    if (client.service != null) {
      Logger logger = client.logger;
      Object[] arguments = new Object[0];
      logger.log("Unbind from service.", arguments);
      client.context.unbindService(client.connection);
      client.bound = false;
      client.service = null;
      client.connection = null;
    } 
    // Runs even when no service was bound, so tasks still waiting are failed either way.
    client.failPendingTasks();
  }
}
