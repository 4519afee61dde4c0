/*
 * Task startLocating schedules to run once, five seconds after requesting location.
 */
package in.sunny.styler.utils;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask {
    @Override
    public void run() {
    }
}
