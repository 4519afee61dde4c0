/*
 * Lazily created singleton that saves and loads named byte arrays in the file cache directory.
 */
package in.sunny.styler.api.cache;

import in.sunny.styler.api.c.FileUtils;

public class FileStorage {

    private static FileStorage instance = null;

    public static FileStorage getInstance() {
        if (instance == null) {
            instance = new FileStorage();
        }
        return instance;
    }

    public void save(String name, byte[] bytes) {
        // The name is appended to the cache directory path unchanged.
        FileUtils.writeBytes(FileUtils.getFileCacheDir() + name, bytes);
    }

    public byte[] load(String name) {
        return FileUtils.readBytes(FileUtils.getFileCacheDir() + name);
    }

}
