package cache;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache holding at most maxSize entries. The entries are not serialised:
 * a copy restored from a Bundle comes back empty.
 */
public class SizedCache implements Serializable {
    private final int maxSize;
    private transient LinkedHashMap<Object, Object> map;

    public SizedCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    private LinkedHashMap<Object, Object> map() {
        if (map == null) {
            map = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                    return size() > maxSize;
                }
            };
        }
        return map;
    }

    public synchronized Object get(Object key) {
        return map().get(key);
    }

    /** Stores the value and returns the one it replaced, if any. */
    public synchronized Object put(Object key, Object value) {
        return map().put(key, value);
    }

    public synchronized Object remove(Object key) {
        return map().remove(key);
    }
}
