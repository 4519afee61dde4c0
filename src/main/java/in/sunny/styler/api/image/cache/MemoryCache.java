/*
 * Keeps the values in an access-ordered map, each key's weight in a second map and the running
 * total in size, so eviction subtracts exactly what was added.
 */
package in.sunny.styler.api.image.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used cache whose budget is in bytes: a bitmap weighs its pixel bytes, any other
 * value 1. A null key or value is not stored.
 */
public class MemoryCache<K, V> {
    /**
     * Access order: get moves a key to the end, so iteration starts at the least recently used
     * entry.
     */
    private final LinkedHashMap<K, V> entries = new LinkedHashMap<K, V>(16, 0.75f, true);
    private final Map<K, Integer> sizes = new HashMap<K, Integer>();
    private final int maxSize;
    private int size;

    public MemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }

    protected int sizeOf(V value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight();
        }
        return 1;
    }

    public synchronized V get(K key) {
        return key == null ? null : entries.get(key);
    }

    public synchronized void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        // Replacing a key first subtracts the old value's weight, so size never counts it twice.
        remove(key);
        int valueSize = sizeOf(value);
        entries.put(key, value);
        sizes.put(key, valueSize);
        size += valueSize;
        // the eldest entries go first until the budget holds
        Iterator<K> it = entries.keySet().iterator();
        // Example: with a budget of 10 and A and B weighing 4 each, putting C of weight 4 makes
        // 12, so A goes and 8 remains. A value heavier than the whole budget evicts everything,
        // itself last.
        while (size > maxSize && it.hasNext()) {
            size -= sizes.remove(it.next());
            it.remove();
        }
    }

    public synchronized void remove(K key) {
        if (entries.remove(key) != null) {
            size -= sizes.remove(key);
        }
    }

    public synchronized void clear() {
        entries.clear();
        sizes.clear();
        size = 0;
    }
}
