/*
 * Stand-in for the view-injection library (com.android.pc.ioc): the layout Handler_Inject.injectActivity sets as
 * the content of the annotated activity.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	/** Layout resource id. */
	int value();
}
