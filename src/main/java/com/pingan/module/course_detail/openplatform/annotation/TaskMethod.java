package com.pingan.module.course_detail.openplatform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Put on a task's call(): where it runs and how long it may take. Tasks touch the web view and show
 * dialogs, so by default they run on the UI thread without a time limit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskMethod {
    boolean runOnUIThread() default true;

    long timeout() default 0;

    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
