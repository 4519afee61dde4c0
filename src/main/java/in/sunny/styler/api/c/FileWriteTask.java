/*
 * A Runnable that carries a path and a byte array to a pooled thread and writes them with
 * FileUtils.writeBytes.
 */
package in.sunny.styler.api.c;

final class FileWriteTask implements Runnable {
    final String path;
    final byte[] data;

    FileWriteTask(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {
        FileUtils.writeBytes(this.path, this.data);
    }
}
