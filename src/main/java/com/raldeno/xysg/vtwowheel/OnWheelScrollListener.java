package com.raldeno.xysg.vtwowheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel picker's scrolling
 * is started
 * <p>
 * The onScrollingFinished() method is called when the wheel picker's scrolling
 * is finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method which will be called when wheel scrolling is start
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method which will be called when wheel scrolling is finished
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
