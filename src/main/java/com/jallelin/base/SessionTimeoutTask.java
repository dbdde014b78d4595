/*
 * Timer task that clears pingStarted, sets allowLogin and allowRetry, then moves the state manager
 * to 4, the code AppStatusRunnable treats as the background case.
 */
package com.jallelin.base;

import java.util.TimerTask;

final class SessionTimeoutTask extends TimerTask {
    SessionTimeoutTask() {
    }

    public void run() {
        MainApplication.pingStarted = false;
        MainApplication.allowLogin = true;
        MainApplication.allowRetry = true;
        MainApplication.stateManager.setState(4);
    }
}
