/*
 * Looks up public methods by name and parameter types and invokes them, yielding null or a
 * caller-supplied default instead of throwing.
 */
package com.elvator.common;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtil {
	private static final String TAG = ReflectUtil.class.getSimpleName();
	
	private ReflectUtil() {
	}
	
	public static Object invokeSafely(Object receiver, Object defaultValue, Method method, Object... args) {
		Object result = defaultValue;
		
		if (null != method) {
			try {
				// Any failure, including an exception thrown by the target method, leaves
				// defaultValue as the result, and only the exception's class name is logged.
				result = method.invoke(receiver, args);
			} catch (Exception e) {
				Log.e(TAG, "Exception in invoke: " + e.getClass().getSimpleName());
			}
		}
		
		return result;
	}

	public static Method findMethod(Class<?> clazz, String name, Class<?>...formals) {
		Method method = null;
		
		if ((null != clazz) && (!TextUtils.isEmpty(name))) {
			try {
				// getMethod finds public methods only, inherited ones included.
				method = clazz.getMethod(name, formals);
			} catch (SecurityException e) {
				// method stays null
			} catch (NoSuchMethodException e) {
				// method stays null
			}
		}
		
		return method;
	}
}
