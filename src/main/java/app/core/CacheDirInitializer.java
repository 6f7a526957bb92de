/*
 * Coroutine body that resolves the app's internal and external files directories, creates each
 * name in subdirNames under both roots, then stores the internal cache, tmp and eventCache paths
 * in CacheConfig. invoke builds a fresh instance through create and runs invokeSuspend straight
 * through, so it never suspends and simply returns Unit.
 */
package app.core;

import java.io.File;
import java.util.Iterator;

import app.ui.AppHelper;
import com.sylarel.nora.App;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import logging.Logger2;
import text.StringFormat;

// Creates the working subdirectories and records their paths in CacheConfig.
public final class CacheDirInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
   public CacheDirInitializer(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      Iterator<String> iterator;
      File file;
      // Resolved only while null, so later runs reuse the stored root.
      if (CacheConfig.internalRoot == null) {
         App app = App.instance;
         CacheConfig.internalRoot = AppHelper.getInstance().getFilesDir().getAbsolutePath();
      }

      // getExternalFilesDir returns null when shared storage is unavailable; externalRoot then
      // stays null and is looked up again on the next run.
      if (CacheConfig.externalRoot == null) {
         App app = App.instance;
         file = AppHelper.getInstance().getExternalFilesDir("");
         String externalPath;
         if (file != null) {
            externalPath = file.getAbsolutePath();
         } else {
            externalPath = null;
         }

         CacheConfig.externalRoot = externalPath;
      }

      iterator = CacheConfig.subdirNames.iterator();

      // The roots must be resolved first because every path here is built from them; mkdir creates
      // a single level and runs only for directories that are missing.
      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         file = new File(StringFormat.format(CacheConfig.internalRoot, "/", name, "/"));
         if (!file.exists()) {
            file.mkdir();
         }

         file = new File(StringFormat.format(CacheConfig.externalRoot, "/", name, "/"));
         if (!file.exists()) {
            file.mkdir();
         }
      }

      // The stored paths are built from the internal root only, never from the external one.
      String path = CacheConfig.internalRoot + "/cache";
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      CacheConfig.cacheDir = path;

      path = CacheConfig.internalRoot + "/tmp";
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      CacheConfig.tmpDir = path;

      path = CacheConfig.internalRoot + "/eventCache";
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      CacheConfig.eventCacheDir = path;

      path = CacheConfig.internalRoot + "/log";
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new CacheDirInitializer(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Unit is passed as the previous result, so throwOnFailure lets it through.
      return ((CacheDirInitializer)this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
