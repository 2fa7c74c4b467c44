/*
 * Stand-in for the view-injection library (com.android.pc.ioc): marks the method Handler_Inject calls once the
 * views are injected and their listeners wired.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectInit {
}
