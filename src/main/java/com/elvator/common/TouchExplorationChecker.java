/*
 * Reads AccessibilityManager's touch-exploration state through reflection: the Method is looked up
 * once when the class loads, and each query invokes it on the wrapped manager with false passed as
 * the default argument.
 */
package com.elvator.common;

import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

public class TouchExplorationChecker {
	private static final Method isTouchExplorationMethod = ReflectUtil.findMethod(AccessibilityManager.class, "isTouchExplorationEnabled");
	
	private final AccessibilityManager accessibilityManager;
	
	public TouchExplorationChecker(AccessibilityManager accessibilityManager) {
		this.accessibilityManager = accessibilityManager;
	}
	
	public boolean isTouchExplorationEnabled(){
		return (Boolean) ReflectUtil.invokeSafely(accessibilityManager, false, isTouchExplorationMethod);
	}
}
