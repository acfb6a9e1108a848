package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils 2's ViewUtils: binds each {@code @ViewInject(id)} field of an object and of
 * its own superclasses to the view with that id, by reflection. A missing view leaves the field
 * null; a field whose type the view does not fit is left null and logged.
 */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	/** An activity's fields, looked up in its whole window. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** A custom view's fields, looked up among its own children. */
	public static void inject(View view) {
		inject(view, view);
	}

	/** Any object's fields (a fragment, a holder), looked up under root. */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root == null ? null : root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					Log.w(TAG, c.getName() + "." + field.getName() + " (" + field.getType().getName()
							+ ") can't hold " + view.getClass().getName() + ": left null");
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					Log.w(TAG, "can't set " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.");
	}
}
