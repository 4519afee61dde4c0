/*
 * Turns the running byte count from ProgressMultipartEntity into a whole percentage of the task's
 * contentLength and passes it to the task's listener.
 */
package in.sunny.styler.api.b.b;

class ProgressForwarder implements ProgressMultipartEntity.ProgressListener {
    final UploadTask task;

    ProgressForwarder(UploadTask uploadTask) {
        task = uploadTask;
    }

    @Override
    public void onProgress(long progress) {
        // For example, 512 of 2048 bytes gives 25.
        int percent = (int) (100f * ((float) progress / task.contentLength));
        task.progressListener.onProgress(percent);
    }
}
