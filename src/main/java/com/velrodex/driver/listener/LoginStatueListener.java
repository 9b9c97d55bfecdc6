/*
 * Callback delivering three boolean flags that describe a login status.
 */
package com.velrodex.driver.listener;

public interface LoginStatueListener {
    void onStatue(boolean firstLogin,boolean role,boolean errormessage);
}
