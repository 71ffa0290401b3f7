/*
 * Keeps a velocity tracker and copies of the last two events, so getInfo can build a GestureEvent
 * with the latest position, the first pointer's velocity and the last step's offset. addEvent owns
 * its copies and clears the cached info; reset recycles everything. getInfo needs at least one
 * addEvent since the last reset, or lastEvent is null. reset leaves the cached info in place, so a
 * getInfo after reset still returns the finished sequence's info, as the code-27 dispatch after
 * handleTouch's reset relies on.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class MotionTracker{

    private VelocityTracker velocityTracker;
    private MotionEvent previousEvent;
    private MotionEvent lastEvent;
    private GestureEvent gestureInfo;  
    
	/**
     * 计算当前的运动速度
     * 
     * @param info 运动信息对象
     */
    private void computeVelocity(GestureEvent info) {
        int pointerId = lastEvent.getPointerId(0);
        // The unit 1000 gives velocity in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        info.velocityX = velocityTracker.getXVelocity(pointerId);
        info.velocityY = velocityTracker.getYVelocity(pointerId);
    }
    
    /**
     * 将当前事件添加到运动轨迹中
     * 
     * @param ev 当前接受到的事件
     */
    private void addMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
    
    /**
     * 计算当前手指的偏移量
     * 
     * @param info 运动信息类
     */
    private void computeOffset(GestureEvent info) {
        if (previousEvent != null) {
            // The offset is the change over one step, not from the first touch.
            info.offsetX = (lastEvent.getX() - previousEvent.getX());
            info.offsetY = (lastEvent.getY() - previousEvent.getY());
        }
    }
    
    /**
     * 清空运动轨迹
     */
    private void resetTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /**
     * 释放事件对象
     *
     * @param ev 要被释放的事件
     */
    private void recycleEvent(MotionEvent ev) {
        if (ev != null) {
            ev.recycle();
        }
    }
    
    /**
     * 重置当前的运动轨迹和事件信息
     */
    public void reset() {
        if (velocityTracker != null) {
            getInfo();// 为了计算当前的速度，这里预先调用下
        }
        resetTracker();
        
        recycleEvent(previousEvent);
        previousEvent = null;
        
        recycleEvent(lastEvent);
        lastEvent = null;
    }
    
    /**
     * 添加一个运动事件
     * 
     * @param ev 收到的事件
     */
    public void addEvent(MotionEvent ev) {
        if (ev != null) {
            addMovement(ev);
            
            recycleEvent(previousEvent);
            // The oldest copy is recycled first, so at most two copies are held.
            previousEvent = lastEvent;
            
            lastEvent = MotionEvent.obtain(ev);
            gestureInfo = null;// 清空缓存信息
        }
    }
    
    /**
     * 获取当前的运动信息
     * 
     * @return 触摸事件的信息。
     */
    public GestureEvent getInfo() {
        // 如果延迟计算获取之前，没有添加过新的touch事件，可以直接获取缓存信息。
        if (gestureInfo == null) {
            // Built lazily and cached until the next addEvent.
            gestureInfo = new GestureEvent(lastEvent.getX(), lastEvent.getY());
            computeVelocity(gestureInfo);
            computeOffset(gestureInfo);
        }
        return gestureInfo;
    }
}
