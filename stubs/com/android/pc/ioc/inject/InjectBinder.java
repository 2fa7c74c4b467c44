/*
 * Stand-in for the view-injection library (com.android.pc.ioc): inside @InjectView, sends the listed listener kinds
 * of the field's view to the named method of the same object.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectBinder {
	/** Listener kinds, e.g. OnClick.class. */
	Class<?>[] listeners();

	/** Name of the method called, taking a View or nothing. */
	String method();
}
