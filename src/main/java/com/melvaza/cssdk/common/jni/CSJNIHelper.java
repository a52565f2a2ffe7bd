/*
 * Converts values crossing the JNI boundary: collections and maps become flat Object arrays,
 * arrays become lists, sets or maps, and a Date becomes a Calendar. Every collection-to-array
 * conversion goes through translateCollectionToArrayAux. That method checks the collection's
 * interface and each element's class, and it throws CSException with UNKNOWN_JNI_ERR on any
 * mismatch. Maps are flattened as alternating key and value slots, and translateArrayToMap reads
 * that layout back. A static map, shared by all callers, links classes to long values that are
 * registered and looked up by class.
 */
package com.melvaza.cssdk.common.jni;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSJNIHelper {
    /**
     * Passes Collection.class as the interface, so any list or set passes the interface check.
     */
    public static Object[] translateCollectionToArray(Class arrayElementClass,
        Object collectionObject) throws CSException {
        return translateCollectionToArrayAux(Collection.class,
            arrayElementClass, collectionObject);
    }

    /**
     * An ordered result is an ArrayList that keeps array order; an unordered one is a HashSet that
     * drops duplicates.
     */
    public static Object translateArrayToCollection(Object[] array,
        boolean collectionIsOrdered) {
        if (collectionIsOrdered) {
            return translateArrayToList(array);
        } else {
            return translateArrayToSet(array);
        }
    }
    
    /**
     * Counts distinct elements by building the set first, so {"a","b","a"} gives 2, not 3.
     */
    public static int translateArrayToCollectionGetSize(Object[] array) {
        return ((Set)translateArrayToCollection(array, false)).size();
    }

    public static Object[] translateListToArray(Class arrayElementClass,
        Object collectionObject) throws CSException {
        return translateCollectionToArrayAux(List.class, arrayElementClass,
            collectionObject);
    }

    /**
     * Keeps array order and keeps duplicate and null elements.
     */
    public static Object translateArrayToList(Object[] array) {
        List list = new ArrayList(array.length);
        for (int index = 0; index < array.length; index++) {
            list.add(array[index]);
        }
        return list;
    }
    
    public static Object[] translateSetToArray(Class arrayElementClass,
            Object collectionObject) throws CSException {
            return translateCollectionToArrayAux(Set.class, arrayElementClass,
                collectionObject);
        }

    public static Object translateArrayToSet(Object[] array) {
        Set set = new HashSet(array.length);
        for (int index = 0; index < array.length; index++) {
            set.add(array[index]);
        }
        return set;
    }

    public static Object[] translateMapToArray(Class keyClass, Class valueClass,
        Object mapObject) throws CSException {
        Map map = (Map)mapObject;
        // The array gets two slots per entry, so a map with 3 entries yields 6 slots, with keys at
        // 0, 2 and 4 and values at 1, 3 and 5.
        Object[] array = new Object[2 * map.size()];
        Iterator keyIterator = map.keySet().iterator();
        // The loop is bounded by the array length rather than by hasNext, so it relies on the key
        // set having exactly map.size() keys.
        for (int index = 0; index < array.length; index+=2) {
            Object key = keyIterator.next();
            Object value = map.get(key);
            array[index] = key;
            array[index + 1] = value;
        }
        // Verify keys and objects types
        for (int index = 0; index < array.length; index+=2) {
            Object key = array[index];
            Object value = array[index + 1];
            // Class.isInstance returns false for null, so a null key or value is rejected here
            // too.
            if (!keyClass.isInstance(key))
                throw new CSException(CSErrorCodes.UNKNOWN_JNI_ERR,
                    "InternalJNIError");
            if (!valueClass.isInstance(value))
                throw new CSException(CSErrorCodes.UNKNOWN_JNI_ERR,
                    "InternalJNIError");
        }
        return array;
    }

    public static Object translateArrayToMap(Object[] array) {
        // Expects the alternating key/value layout that translateMapToArray produces, with an even
        // length, because each step also reads index + 1.
        Map map = new HashMap(array.length/2);
        for (int index = 0; index < array.length; index+=2) {
            Object key = array[index];
            Object value = array[index + 1];
            // A key that repeats in the array keeps only its last value.
            map.put(key, value);
        }
        return map;
    }

    /**
     * A null date yields null; otherwise the Calendar uses the default time zone and locale.
     */
    public static Calendar translateDateToCalendar(Date date) {
        if (date == null)
            return null;
        else {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c;
        }
    }
    
    


    public static void init(String pathFromResourceNode) throws ClassNotFoundException, NoSuchMethodException  {
        initJNI(pathFromResourceNode);
    }

    protected static native void initJNI(String pathFromResourceNode);

    protected static Object[] translateCollectionToArrayAux(
        Class utilCollectionClass, Class arrayElementClass,
        Object collectionObject) throws CSException {
        // A null element class falls back to Object, which still rejects null elements, because
        // Object.class.isInstance(null) is false.
        if (arrayElementClass == null)
            arrayElementClass = Object.class;
        if (!utilCollectionClass.isInstance(collectionObject))
            throw new CSException(CSErrorCodes.UNKNOWN_JNI_ERR,
                "InternalJNIError");
        Collection collection = (Collection)collectionObject;
        // Copies the elements out once, so the element checks and the returned array both use this
        // snapshot.
        Object[] array = collection.toArray();
        for (int index = 0; index < array.length; index++) {
            if (!arrayElementClass.isInstance(array[index]))
                throw new CSException(CSErrorCodes.UNKNOWN_JNI_ERR,
                    "InternalJNIError");
        }
        return array;
    }

    /**
     * Registering the same class again replaces its earlier value.
     */
    protected static void registerAsLongJavaToCxxFunctionForClass(Class theClass, long javaToCxxFunctionAsLong) {
        Long longObject = new Long(javaToCxxFunctionAsLong);
        classToJavaToCxxFunctionAsLongMap.put(theClass, longObject);
    }

    /**
     * Matches on the exact runtime class, so a subclass that was not registered itself gets 0, the
     * same result as any class missing from the map.
     */
    protected static long lookupAsLongJavaToCxxFunctionForObject(Object object) {
        Class theClass = object.getClass();
        Long longObject = (Long)classToJavaToCxxFunctionAsLongMap.get(theClass);
        if (longObject == null) {
            return 0;
        } else {
            return longObject.longValue();
        }
    }
    
    /**
     * One static map for the whole process, filled by registerAs... and read by lookupAs... calls.
     */
    protected static final Map classToJavaToCxxFunctionAsLongMap = new HashMap();
}
