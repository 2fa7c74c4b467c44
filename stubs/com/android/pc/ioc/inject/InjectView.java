/*
 * Stand-in for the view-injection library (com.android.pc.ioc): marks a field that Handler_Inject fills with the
 * view of the given id, or, without one, of the id named like the field; binders wire its listeners.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	/** View id; -1 means the id named like the field. */
	int value() default -1;

	InjectBinder[] binders() default {};
}
