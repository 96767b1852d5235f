/*
 * Maps each header name to a list of values and keeps names in insertion order, so one name can
 * carry several values. add, set, addIfAbsent and getFirst work on single values, while the Map
 * methods get, put and remove pass whole lists in and out. Lookups go through findList and
 * findKey. With caseInsensitive on, a name is matched ignoring case and the stored spelling is
 * kept; with it off, ordinary Map key equality is used. The public constructor leaves case
 * insensitivity off.
 */
package com.lormebex.promoter.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class HeaderMap implements Headers {

    /**
     * Each value is a List: put and the case-insensitive putAll cast to List, while the
     * case-sensitive putAll stores values as given.
     */
    private Map entries;
    private boolean caseInsensitive;

	public HeaderMap() {
        this.entries = new LinkedHashMap();
	}

    private HeaderMap(int initialCapacity) {
        this.entries = new LinkedHashMap(initialCapacity);
    }

    private HeaderMap(Map map) {
        this(map, false, false);
    }

    private HeaderMap(boolean unmodifiable, boolean caseInsensitive) {
        this(null, unmodifiable, caseInsensitive);
    }

    private HeaderMap(Map target, boolean unmodifiable, boolean caseInsensitive) {
        this(target, true, unmodifiable, caseInsensitive);
    }

    @SuppressWarnings( { "unchecked" })
    private HeaderMap(Map target, boolean copyList, boolean unmodifiable, boolean caseInsensitive) {
        entries = new LinkedHashMap();
        if (target != null) {
            for (Object entry : target.entrySet()) {
                Map.Entry item = (Map.Entry) entry;

                List itemValue = new ArrayList((Collection) item.getValue());
                if (unmodifiable) {
                    itemValue = Collections.unmodifiableList(itemValue);
                }
                entries.put(item.getKey(), itemValue);
            }
        }
        if (unmodifiable) {
            entries = Collections.unmodifiableMap(entries);
        }
        this.caseInsensitive = caseInsensitive;
    }

    @SuppressWarnings( { "unchecked" })
    public final void add(Object key, Object value) {
        addValue(key, value, true);
    }

    /**
     * append true adds at the end and false at index 0: for ["a"], adding "b" gives ["a","b"] or
     * ["b","a"].
     */
    private void addValue(Object key, Object value, boolean append) {
        List list = getOrCreateList(key);
        if (append) {
            list.add(value);
        } else {
            list.add(0, value);
        }
    }

    /**
     * A name seen for the first time gets an empty list, stored under the spelling given here.
     */
    private List getOrCreateList(Object key) {
        List list = findList(key);
        if (list == null) {
            list = new ArrayList();
            entries.put(key, list);
        }
        return list;
    }

    @SuppressWarnings( { "unchecked" })
    public final Object getFirst(Object key) {
        List result = findList(key);
        if (result == null) {
            return null;
        }
        return result.get(0);
    }

    @SuppressWarnings( { "unchecked" })
    public final void set(Object key, Object value) {
        // Replaces all values under the name with a one-element list; in case-insensitive mode
        // putList keeps the stored spelling.
        List list = new ArrayList();
        list.add(value);
        putList(key, list);
    }

    public final void clear() {
        entries.clear();
    }

    public final boolean containsKey(Object key) {
        if (!caseInsensitive) {
            return entries.containsKey(key);
        }
        return findKey(key) != null;
    }

    public final boolean containsValue(Object value) {
        // Compares against the stored lists, so a lone value such as "gzip" matches only when
        // passed as a list equal to a stored one.
        return entries.containsValue(value);
    }

    public final Set entrySet() {
        return entries.entrySet();
    }

    private List findList(Object key) {
        if (!caseInsensitive) {
            return (List) entries.get(key);
        }
        Object eKey = findKey(key);
        if (eKey == null) {
            return null;
        }
        return (List) entries.get(eKey);
    }

    /**
     * Scans names in insertion order, comparing toString forms; the first one that matches
     * ignoring case wins, and a null key throws NullPointerException.
     */
    private Object findKey(Object key) {
        for (Object k : entries.keySet()) {
            if (k.toString().equalsIgnoreCase(key.toString())) {
                return k;
            }
        }
        return null;
    }

    public final boolean isEmpty() {
        return entries.isEmpty();
    }

    public final Set keySet() {
        if (!caseInsensitive) {
            return entries.keySet();
        }

        // Returns a sorted copy in which names differing only by case appear once; changes to it
        // don't reach the map, unlike the live view returned in case-sensitive mode.
        TreeSet result = new TreeSet(new CaseInsensitiveComparator());
        result.addAll(entries.keySet());
        return result;
    }

    private List putList(Object key, List list) {
        if (caseInsensitive) {
            Object keyCandidate = findKey(key);
            // Falls back to the given spelling when no stored name matches, so a new entry is
            // created.
            key = keyCandidate != null ? keyCandidate : key;
        }
        return (List) entries.put(key, list);
    }

    @SuppressWarnings( { "unchecked" })
    public final void putAll(Map map) {
        if (!caseInsensitive) {
            entries.putAll(map);
        } else {
            for (Object entry : map.entrySet()) {
                Map.Entry anEntry = (Map.Entry) entry;
                // Each value is cast to List, so a map with non-list values throws
                // ClassCastException here.
                putList(anEntry.getKey(), (List) anEntry.getValue());
            }
        }
    }

    @SuppressWarnings( { "unchecked" })
    private List removeList(Object key) {
        if (!caseInsensitive) {
            return (List) entries.remove(key);
        }
        Object keyCandidate = findKey(key);
        key = keyCandidate != null ? keyCandidate : key;
        return (List) entries.remove(key);
    }

    public final int size() {
        return entries.size();
    }

    public final Collection values() {
        return entries.values();
    }

    public final int hashCode() {
        return entries.hashCode();
    }

    public final boolean equals(Object o) {
        return entries.equals(o);
    }

    public final String toString() {
        return entries.toString();
    }

    @SuppressWarnings( { "unchecked" })
    private void addValues(Object key, Object... values) {
        appendValues(key, Arrays.asList(values));
    }

    @SuppressWarnings( { "unchecked" })
    private void addAllValues(Object key, List values) {
        appendValues(key, values);
    }

    @SuppressWarnings( { "unchecked" })
    private void appendValues(Object key, List list) {
        // Returning early on an empty list means no empty entry is created for the name.
        if (list == null) {
            throw new NullPointerException("List is empty");
        }
        if (list.isEmpty()) {
            return;
        }

        getOrCreateList(key).addAll(list);
    }

    /**
     * Adds given header to the beginning of headers
     *
     * @param key   name of the header
     * @param value value of the header
     */
    @SuppressWarnings( { "unchecked" })
    private void addFirstValue(Object key, Object value) {
        addValue(key, value, false);
    }

    /**
     * Checks if every key maps to the value in both maps
     *
     * @param other map to compare
     */
    private boolean sameEntries(Headers other) {
        // Order within a list is ignored, so ["a","b"] and ["b","a"] count as the same. findList
        // looks names up on this side, so case insensitivity applies here.
        Set otherKeys = other.keySet();
        if (otherKeys.size() != entries.keySet().size()) {
            return false;
        }

        for (Object key : otherKeys) {
            List list1 = findList(key);
            List list2 = (List) other.get(key);

            boolean result = list1 == null || list1.size() != list2.size() || !list1.containsAll(list2);

            if (result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds new element in case no values are bound to the key or contains no provied value
     *
     * @param key   name of the header
     * @param value value of the header
     */
    public final void addIfAbsent(Object key, Object value) {
        List list = findList(key);
        // Values are compared with equals, so adding "gzip" twice keeps one copy, while "GZIP" is
        // still added.
        boolean present = list != null && list.contains(value);
        if (!present) {
            addValue(key, value, true);
        }
    }

    /**
     * Checks if list contains the entry with given key
     *
     * @param key   name of the entry
     * @param value value of the entry
     */
    private boolean containsEntry(Object key, Object value) {
        List list = findList(key);
        return list != null && list.contains(value);
    }

    @SuppressWarnings( { "unchecked" })
    public final Object get(Object key) {
        return findList(key);
    }

    public final Object remove(Object key) {
        return removeList(key);
    }

    public final Object put(Object key, Object value) {
        // The value must be a List or a ClassCastException is thrown; the previous list or null is
        // returned.
        return putList(key, (List) value);
    }
}
