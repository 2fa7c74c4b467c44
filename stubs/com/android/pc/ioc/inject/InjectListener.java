/*
 * Stand-in for the view-injection library (com.android.pc.ioc): inside @InjectMethod, the views (by id) and the
 * listener kinds whose events call the annotated method.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectListener {
	int[] ids();

	/** Listener kinds, e.g. OnClick.class. */
	Class<?>[] listeners();
}
