/*
 * Two lifecycle hooks, onCreate and onStop, for a presenter's setup and teardown.
 */
package com.velrodex.driver.listener;

public interface Presenter {
    void onCreate();

    void onStop();
}
