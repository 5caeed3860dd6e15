/*
 * Forwards exceptions it is asked to handle to the platform's hidden uncaught-exception
 * pre-handler, but only on API levels 26 and 27. handleException reflectively calls a static
 * getter on Thread and passes the exception, with the current thread, to whatever handler the
 * getter returns. getPreHandler finds that getter once and caches it in the volatile preHandler
 * field. When the getter is missing, non-public or non-static, or returns something other than an
 * UncaughtExceptionHandler, nothing is forwarded.
 */
package app.crash;

import async.ExceptionHandler;
import async.HandlerKey;

import android.os.Build;

import context.ContextElement;
import context.OptionsBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class LegacyUncaughtHandler extends ContextElement implements ExceptionHandler {
   /**
    * Holds this object until the first lookup, then the found Method or null; a null result is
    * cached too, so a failed lookup is never retried.
    */
   private volatile Object preHandler;

   public LegacyUncaughtHandler() {
      super(HandlerKey.INSTANCE);
      this.preHandler = this;
   }

   @Override
   public void handleException(OptionsBar context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
      // The hidden pre-handler is only consulted on API levels 26 and 27.
      if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
         return;
      }

      final Method handler = this.getPreHandler();
      final Object obj;
      if (handler != null) {
         // A null receiver works because getPreHandler keeps only static methods.
         obj = handler.invoke(null);
      } else {
         obj = null;
      }

      Thread.UncaughtExceptionHandler handle = null;
      if (obj instanceof Thread.UncaughtExceptionHandler) {
         handle = (Thread.UncaughtExceptionHandler) obj;
      }

      if (handle != null) {
         handle.uncaughtException(Thread.currentThread(), exception);
      }
   }

   // Looks up the getter once and caches the result; "this" marks a pending lookup.
   private Method getPreHandler() {
      Object obj = this.preHandler;
      Method method;
      if (obj != this) {
         method = (Method) obj;
      } else {
         Method getter;
         try {
            getter = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (!Modifier.isPublic(getter.getModifiers()) || !Modifier.isStatic(getter.getModifiers())) {
               getter = null;
            }
         } catch (Throwable ignored) {
            getter = null;
         }

         this.preHandler = getter;
         method = getter;
      }

      return method;
   }
}
