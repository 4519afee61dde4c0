package in.sunny.styler.api.image.cache;

/**
 * Custom cache interface to manipulate cached entries.
 */
public interface Cache<K, V> {
    /**
     * get a cache entry based on key
     *
     * @param key
     *            : the key of cache entry
     *
     * @return the cache entry found with the key. Else return null
     */
    public V get(K key);

    /**
     * clear cache
     */
    public void clear();

    /**
     * put a cache entry to the cache
     *
     * @param key
     *            : the key of cache entry
     * @param value
     *            : the value to store
     */
    public void put(K key, V value);

    /**
     * remove a cache entry by key
     *
     * @param key
     *            : the key of cache entry
     *
     */
    public void remove(K key);
}
