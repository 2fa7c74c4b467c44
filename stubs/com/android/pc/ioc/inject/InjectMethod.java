/*
 * Stand-in for the view-injection library (com.android.pc.ioc): marks a method that the listeners of the views
 * named in its @InjectListener entries call.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectMethod {
	InjectListener[] value();
}
