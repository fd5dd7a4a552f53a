/*
 * Gives empty default bodies for the cloud session callbacks, so a subclass overrides only the
 * hooks it needs and every other event is ignored. Two methods forward to narrower hooks: a
 * session change passes its bounds to onRange, and an item change passes only its key to
 * onIndexChanged. The adapter stores nothing, so it keeps no state between calls.
 */
package com.smart.base;

import android.view.MotionEvent;

public abstract class BaseEventAdapter implements CloudSession.SessionListener, CloudSession.SessionObserver {

    @Override
    public void onSessionRange(CloudSession cloudSession, int min, int max) {

    }

    @Override
    public void onSessionState(CloudSession cloudSession, int state) {

    }

    @Override
    public void onSessionChanged(CloudSession cloudSession, int min, int max) {
        // Only min and max are passed on and the session argument is dropped, so an onRange
        // override cannot tell which session changed.
        onRange(min, max);
    }

    public void onRange(int min, int max) {

    }

    public void onItemChanged(int key, int val) {
        // The value is discarded here, so a subclass that needs val must override onItemChanged
        // itself rather than onIndexChanged.
        onIndexChanged(key);
    }

    public void onIndexChanged(int key) {

    }

    public void onReady() {

    }

    public void onIndex(int key) {

    }

    /**
     * Like every hook here this default does nothing, so touch data is dropped unless a subclass
     * overrides it.
     */
    public void onTouchEvent(int codeName, int phase, int keyCode, int[] ids, int[] x, float[] y, int[] action, MotionEvent event) {

    }

    public void onTimer(int key, long val) {

    }

    public void onText(int key, String val) {

    }

    public void onTextPair(int key, String val, String val2) {

    }

    public void onMessage(String message) {

    }

    public void onMessageFlag(String message, boolean isSuccess) {

    }

    public void onToggle(boolean val, int key) {

    }

    public void onToggleText(boolean val, int key, String val2) {

    }

    public void onPause() {

    }

    public void onSelect(int key) {

    }

    public void onLabelPair(int key, String val, String val2) {

    }

    public void onSize(int width, int height) {

    }

    public void onError(String val) {

    }

    public void onResume() {

    }

    public void onCount(int val) {

    }

    public void onTag(String val) {

    }

    public void onStop() {

    }

    public void onProgress(int key) {

    }

    public void onPosition(int key, int second) {

    }

    public void onWarning(String val) {

    }

    public void onVisibility(int val) {

    }

    public void onTitle(String val) {

    }

    public void onLevel(int key) {

    }

    public void onMode(int key) {

    }

    public void onOrientation(int key) {

    }
}
