package com.lormebex.promoter.http;

import java.util.Map;

/**
 * A Map whose values are lists of values per key. get returns the whole list, and getFirst returns
 * only its first element.
 */
public interface Headers extends Map {

    /**
     * Adds value to the list of elements bound by the key
     *
     * @param key   name of the targeted entry
     * @param value value of the targeted entry
     */
    void add(Object key, Object value);

    /**
     * Sets value bound to the key
     *
     * @param key   name of the targeted entry
     * @param value value of the targeted entry
     */
    void set(Object key, Object value);

    /**
     * @param key name of the targeted entry
     */
    Object getFirst(Object key);

    /**
     * Adds new element in case no values are bound to the key or contains no provied value
     *
     * @param key   name of the header
     * @param value value of the header
     */
    void addIfAbsent(Object key, Object value);
}
