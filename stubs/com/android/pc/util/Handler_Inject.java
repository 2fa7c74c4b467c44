/*
 * Stand-in for the view-injection library (com.android.pc.util.Handler_Inject): injection by reflection. For an
 * activity annotated @InjectLayer it sets the layout; then it fills the @InjectView fields (by the given id, or by
 * the id named like the field), wires the listeners of @InjectBinder and @InjectMethod to their methods, and calls
 * the @InjectInit methods.
 */
package com.android.pc.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Handler_Inject {

	private static final String TAG = "Handler_Inject";

	/** Injects an activity annotated @InjectLayer; does nothing for one without it. */
	public static void injectActivity(Activity activity) {
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		if (layer == null) {
			return;
		}
		activity.setContentView(layer.value());
		inject(activity, activity.getWindow().getDecorView(), activity);
	}

	/** Injects a fragment (or any object) whose views are under rootView. */
	public static void injectFragment(Object fragment, View rootView) {
		inject(fragment, rootView, rootView.getContext());
	}

	private static void inject(Object target, View root, Context context) {
		List<Class<?>> classes = ownClasses(target.getClass());
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null) {
					injectField(target, field, injectView, root, context);
				}
			}
		}
		for (Class<?> c : classes) {
			for (Method method : c.getDeclaredMethods()) {
				InjectMethod injectMethod = method.getAnnotation(InjectMethod.class);
				if (injectMethod == null) {
					continue;
				}
				for (InjectListener listener : injectMethod.value()) {
					for (int id : listener.ids()) {
						View view = root.findViewById(id);
						if (view == null) {
							Log.w(TAG, "no view " + id + " for " + c.getName() + "." + method.getName());
							continue;
						}
						bind(target, view, listener.listeners(), method);
					}
				}
			}
		}
		for (Class<?> c : classes) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getAnnotation(InjectInit.class) != null) {
					invoke(target, method, null);
				}
			}
		}
	}

	private static void injectField(Object target, Field field, InjectView injectView, View root, Context context) {
		int id = injectView.value();
		if (id == -1) {
			id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
		}
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null) {
			Log.w(TAG, "no view for field " + field.getDeclaringClass().getName() + "." + field.getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(target, view);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (InjectBinder binder : injectView.binders()) {
			Method method = findMethod(target.getClass(), binder.method());
			if (method == null) {
				Log.w(TAG, "no method " + binder.method() + " in " + target.getClass().getName());
				continue;
			}
			bind(target, view, binder.listeners(), method);
		}
	}

	private static void bind(final Object target, View view, Class<?>[] listeners, final Method method) {
		for (Class<?> listener : listeners) {
			if (listener == OnClick.class) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(target, method, v);
					}
				});
			} else if (listener == OnLongClick.class) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Object handled = invoke(target, method, v);
						return handled instanceof Boolean ? (Boolean) handled : true;
					}
				});
			} else {
				Log.w(TAG, "listener kind not handled: " + listener.getName());
			}
		}
	}

	/** The method of that name taking a View, else taking nothing, in the object's own classes. */
	private static Method findMethod(Class<?> type, String name) {
		Method noArgs = null;
		for (Class<?> c : ownClasses(type)) {
			for (Method method : c.getDeclaredMethods()) {
				if (!method.getName().equals(name)) {
					continue;
				}
				Class<?>[] params = method.getParameterTypes();
				if (params.length == 1 && params[0].isAssignableFrom(View.class)) {
					return method;
				}
				if (params.length == 0) {
					noArgs = method;
				}
			}
		}
		return noArgs;
	}

	private static Object invoke(Object target, Method method, View view) {
		try {
			method.setAccessible(true);
			if (method.getParameterTypes().length == 0) {
				return method.invoke(target);
			}
			return method.invoke(target, view);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The class and its superclasses outside the platform (android.*, java.*), the topmost first. */
	private static List<Class<?>> ownClasses(Class<?> type) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			classes.add(0, c);
		}
		return classes;
	}
}
