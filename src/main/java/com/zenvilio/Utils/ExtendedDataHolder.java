/*
 * Keeps string values by name in one eagerly built instance, so anything one caller stores is seen
 * by every caller until it is overwritten or cleared.
 */
package com.zenvilio.Utils;

import java.util.HashMap;
import java.util.Map;

public class ExtendedDataHolder {

    private static ExtendedDataHolder ourInstance = new ExtendedDataHolder();

    public static ExtendedDataHolder getInstance() {
        return ourInstance;
    }

    private final Map<String, String> extras = new HashMap<>();

    private ExtendedDataHolder() {
    }

    public void putExtra(String name, String value) {
        extras.put(name, value);
    }

    /**
     * Null means either that no entry exists or that a null was stored; hasExtra tells the two
     * apart.
     */
    public Object getExtra(String name) {
        return extras.get(name);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    public void clear() {
        extras.clear();
    }
}
