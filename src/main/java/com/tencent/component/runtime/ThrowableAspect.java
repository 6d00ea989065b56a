/*
 * Runs before each catch block in woven code whose parameter is a Throwable or subtype, and logs
 * and prints the caught throwable. When RuntimeManager is initialized and the source location is
 * known, it rethrows the throwable unless the whitelist accepts its file name and class. The catch
 * body is then skipped and the exception propagates.
 */
package com.tencent.component.runtime;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.SourceLocation;

/**
 * 用于切面编程，拦截异常
 */
@Aspect
public class ThrowableAspect {
  private static final String TAG = "ThrowableAspect";

  private static final String POINTCUT_THROWABLE = "handler(Throwable+)";

  @Pointcut(ThrowableAspect.POINTCUT_THROWABLE)
  public void throwableMethod() {
  }

  @Before("throwableMethod()")
  public void handleThrowableJoinPoint(JoinPoint joinPoint) throws Throwable {
    if (null != joinPoint) {
      Object[] args = joinPoint.getArgs();
      // For a handler join point, args[0] is the caught exception, and anything else is ignored.
      if (null != args &&
              0 < args.length &&
              args[0] instanceof Throwable) {
        Throwable throwable = (Throwable) args[0];
        Log.e(TAG, "handleThrowableJoinPoint throwable:" + throwable.getMessage());
        SourceLocation location = joinPoint.getSourceLocation();
        throwable.printStackTrace();
        if (RuntimeManager.getInstance().isInitialize() &&
                null != location) {
          Class dstClass = location.getWithinType();
          if (null != dstClass &&
                  !RuntimeManager.getInstance().
                          checkThrowableFilter(
                                  location.getFileName(),
                                  throwable.getClass()
                          )) {
            // The method declares throws Throwable so checked exceptions can be rethrown here.
            // Before initialization nothing is rethrown.
            throw throwable;
          }
        }
      }
    } else {
      Log.w(TAG, "handleThrowableJoinPoint error, empty joinPoint");
    }
  }
}
