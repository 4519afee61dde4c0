/*
 * Runs background tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package in.sunny.styler.api.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

}
