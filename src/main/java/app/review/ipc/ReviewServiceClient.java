/*
 * Holds the binding state for one connection to the in-app review service: the bind intent, the
 * current connection and bound service interface, and the task completion sources still waiting
 * for a result. getHandler hands out a handler thread shared by service name. Teardown calls
 * failPendingTasks so that waiting tasks complete with a RemoteException instead of hanging.
 */
package app.review.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.RemoteException;

import binding.ServiceConnectionHolder;
import binding.ServiceDeathRecipient;

import com.google.android.gms.tasks.TaskCompletionSource;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReviewServiceClient {
  /**
   * Holds one Handler per service name, shared by every client in the process, with access
   * synchronized on the map itself.
   */
  public static final HashMap handlers = new HashMap<>();
  
  public final ArrayList queuedTasks;
  
  public final Context context;
  
  public final ServiceDeathRecipient deathRecipient;
  
  public final Logger logger;
  
  public ServiceConnectionHolder connection;
  
  public IInterface service;
  
  public final AtomicInteger requestCount;
  
  public boolean bound;
  
  public final Object lock;
  
  /**
   * Task sources waiting for results, which failPendingTasks reads and clears while holding lock.
   */
  public final HashSet pendingTasks;
  
  public final String serviceName;
  
  public final Intent bindIntent;
  
  public final WeakReference owner;
  
  public ReviewServiceClient(Context context, Logger logger, Intent intent) {
    this.queuedTasks = new ArrayList();
    this.pendingTasks = new HashSet();
    this.lock = new Object();
    this.deathRecipient = new ServiceDeathRecipient(this, 1);
    this.requestCount = new AtomicInteger(0);
    this.context = context;
    this.logger = logger;
    this.serviceName = "com.google.android.finsky.inappreviewservice.InAppReviewService";
    this.bindIntent = intent;
    this.owner = new WeakReference<>(null);
  }
  
  public final Handler getHandler() {
    HashMap<String, Handler> hashMap = handlers;
    synchronized (hashMap) {
      if (!hashMap.containsKey(this.serviceName)) {
        // Creates the thread lazily on first use with priority 10, the background priority, and
        // leaves it running for later clients.
        HandlerThread handlerThread = new HandlerThread(this.serviceName, 10);
        handlerThread.start();
        hashMap.put(this.serviceName, new Handler(handlerThread.getLooper()));
      } 
      return hashMap.get(this.serviceName);
    } 
  }
  
  public final void failPendingTasks() {
    synchronized (this.lock) {
      Iterator<TaskCompletionSource> iterator = this.pendingTasks.iterator();
      while (iterator.hasNext())
        ((TaskCompletionSource)iterator.next()).trySetException(new RemoteException(String.valueOf(this.serviceName).concat(" : Binder has died."))); 
      this.pendingTasks.clear();
      return;
    } 
  }
}
