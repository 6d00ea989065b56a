/*
 * Stand-in for the outside library's named values (com.qq.jce.wup) over the tagged binary format of
 * com.qq.taf.jce. Each key keeps its value's encoding and a type name ("list T", "map K V", a class
 * name, "-" for an empty list's or map's missing element), from which the untyped get rebuilds the
 * value as it was put. Encoded: tag 0 the map of encodings, tag 1 the map of type names.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    private static final Map<String, Object> ZERO = Map.of("java.lang.Boolean", false, "java.lang.Byte", (byte) 0,
            "java.lang.Short", (short) 0, "java.lang.Integer", 0, "java.lang.Long", 0L, "java.lang.Float", 0f,
            "java.lang.Double", 0d, "java.lang.String", "", "[B", new byte[0]);

    private Map<String, byte[]> values = new HashMap<>();
    private Map<String, String> types = new HashMap<>();
    protected String encodeName = "UTF-8";

    public void setEncodeName(String name) {
        encodeName = name;
    }

    public void put(String key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("put of a null key or value");
        }
        JceOutputStream out = output();
        out.write(value, 0);
        values.put(key, out.toByteArray());
        types.put(key, typeName(value));
    }

    public Object get(String key) {
        try {
            return values.containsKey(key) ? getByClass(key, proto(Arrays.asList(types.get(key).split(" ")).iterator())) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value under key read after the prototype proto (a new struct when proto is one), or null. */
    public <T> T getByClass(String key, T proto) {
        byte[] data = values.get(key);
        return data == null ? null : (T) input(data).read(proto, 0, true);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public Set<String> getKeySet() {
        return values.keySet();
    }

    public byte[] encode() {
        JceOutputStream out = output();
        out.write(values, 0);
        out.write(types, 1);
        return out.toByteArray();
    }

    /** Takes the values that data holds in place of the present ones; null data changes nothing. */
    public void decode(byte[] data) {
        if (data == null) {
            return;
        }
        JceInputStream in = input(data);
        Map<String, byte[]> v = (Map<String, byte[]>) in.read(Map.of("", new byte[0]), 0, false);
        Map<String, String> t = (Map<String, String>) in.read(Map.of("", ""), 1, false);
        values = v == null ? new HashMap<>() : v;
        types = t == null ? new HashMap<>() : t;
    }

    protected JceOutputStream output() {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        return out;
    }

    protected JceInputStream input(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.setServerEncoding(encodeName);
        return in;
    }

    private static String typeName(Object v) {
        if (v instanceof Collection) {
            Iterator<?> i = ((Collection<?>) v).iterator();
            return "list " + (i.hasNext() ? typeName(i.next()) : "-");
        }
        if (v instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> i = ((Map<?, ?>) v).entrySet().iterator();
            if (!i.hasNext()) {
                return "map - -";
            }
            Map.Entry<?, ?> e = i.next();
            return "map " + typeName(e.getKey()) + " " + typeName(e.getValue());
        }
        return v.getClass().getName();
    }

    private static Object proto(Iterator<String> names) throws ReflectiveOperationException {
        String name = names.next();
        if (name.equals("list")) {
            List<Object> list = new ArrayList<>();
            Object e = proto(names);
            if (e != null) {
                list.add(e);
            }
            return list;
        }
        if (name.equals("map")) {
            Map<Object, Object> map = new HashMap<>();
            Object k = proto(names), v = proto(names);
            if (k != null) {
                map.put(k, v);
            }
            return map;
        }
        return name.equals("-") ? null : ZERO.containsKey(name) ? ZERO.get(name) : Class.forName(name).getDeclaredConstructor().newInstance();
    }
}
