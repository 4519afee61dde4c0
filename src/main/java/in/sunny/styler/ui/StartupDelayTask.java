/*
 * Runs on a background thread and paces the splash in two waits of at least 2000 ms each, polling
 * every 500 ms. After the first wait it posts to refreshHandler and resets startTime, and after
 * the second it posts to finishHandler.
 */
package in.sunny.styler.ui;

import android.os.Message;

class StartupDelayTask implements Runnable {
    final StartupActivity activity;

    StartupDelayTask(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (System.currentTimeMillis() - this.activity.startTime < 2000L) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                this.activity.logger.warn(e);
            }
        }

        // True once the loop exits, so the message is sent. Resetting startTime starts the second
        // wait, so with startTime at 0 the finish message goes out at about 4000 ms.
        if (System.currentTimeMillis() - this.activity.startTime >= 2000L) {
            Message msg = new Message();
            msg.obj = this.activity;
            StartupActivity.refreshHandler.sendMessage(msg);
            this.activity.startTime = System.currentTimeMillis();
        }

        while (System.currentTimeMillis() - this.activity.startTime < 2000L) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (System.currentTimeMillis() - this.activity.startTime >= 2000L) {
            Message msg = new Message();
            msg.obj = this.activity;
            StartupActivity.finishHandler.sendMessage(msg);
        }

    }
}
