/*
 * Stand-in for the outside tagged binary format library's reader, for JceOutputStream's encoding. A
 * read looks for its tag among the fields of the struct being read, in any order; an absent field
 * gives the default (null for objects, and readString), or raises when it is required. Objects are
 * read after a prototype: a struct gives a new struct of its class, a list's first element and a
 * map's first entry give their elements' types; a null prototype takes the type that the data has.
 */
package com.qq.taf.jce;

import static com.qq.taf.jce.JceOutputStream.*;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer buf;
    private int scope;  // where the fields of the struct being read start
    private Charset charset = StandardCharsets.UTF_8;

    public JceInputStream(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void setServerEncoding(String name) {
        charset = Charset.forName(name);
    }

    public boolean read(boolean v, int tag, boolean required) {
        return (Boolean) orElse(v, tag, required);
    }

    public byte read(byte v, int tag, boolean required) {
        return (Byte) orElse(v, tag, required);
    }

    public short read(short v, int tag, boolean required) {
        return (Short) orElse(v, tag, required);
    }

    public int read(int v, int tag, boolean required) {
        return (Integer) orElse(v, tag, required);
    }

    public long read(long v, int tag, boolean required) {
        return (Long) orElse(v, tag, required);
    }

    public float read(float v, int tag, boolean required) {
        return (Float) orElse(v, tag, required);
    }

    public double read(double v, int tag, boolean required) {
        return (Double) orElse(v, tag, required);
    }

    public String readString(int tag, boolean required) {
        return (String) read("", tag, required);
    }

    public Object read(Object proto, int tag, boolean required) {
        buf.position(scope);
        while (buf.hasRemaining()) {
            long header = varint();
            int type = (int) (header & 7);
            if (type == END) {
                break;
            }
            if (header >>> 3 == tag) {
                return value(proto, type);
            }
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("required tag " + tag + " is missing");
        }
        return null;
    }

    private Object orElse(Object v, int tag, boolean required) {
        Object o = read(v, tag, required);
        return o == null ? v : o;
    }

    private Object value(Object p, int type) {
        switch (type) {
            case INT:
                long l = varint();
                l = l >>> 1 ^ -(l & 1);
                if (p instanceof Boolean) return l != 0;
                if (p instanceof Byte) return (byte) l;
                if (p instanceof Short) return (short) l;
                if (p instanceof Integer) return (int) l;
                return fit(p, Long.class, l);
            case DOUBLE:
                double d = buf.getDouble();
                return p instanceof Float ? (Object) (float) d : fit(p, Double.class, d);
            case STRING:
                return fit(p, String.class, new String(bytes(), charset));
            case BYTES:
                return fit(p, byte[].class, bytes());
            case LIST:
                Object e = p instanceof Collection && !((Collection<?>) p).isEmpty() ? ((Collection<?>) p).iterator().next() : null;
                List<Object> list = new ArrayList<>();
                for (long n = varint(); n > 0; n--) {
                    list.add(element(e));
                }
                return fit(p, Collection.class, list);
            case MAP:
                Map.Entry<?, ?> first = p instanceof Map && !((Map<?, ?>) p).isEmpty() ? ((Map<?, ?>) p).entrySet().iterator().next() : null;
                Map<Object, Object> map = new HashMap<>();
                for (long n = varint(); n > 0; n--) {
                    map.put(element(first == null ? null : first.getKey()), element(first == null ? null : first.getValue()));
                }
                return fit(p, Map.class, map);
            default:
                if (!(p instanceof JceStruct)) {
                    throw new IllegalStateException("a struct where " + name(p) + " was expected");
                }
                JceStruct s;
                try {
                    var ctor = p.getClass().getDeclaredConstructor();
                    ctor.setAccessible(true);
                    s = (JceStruct) ctor.newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
                int outer = scope;
                scope = buf.position();
                s.readFrom(this);
                buf.position(scope);
                skip(STRUCT);
                scope = outer;
                return s;
        }
    }

    private Object element(Object proto) {
        return value(proto, (int) (varint() & 7));
    }

    private static Object fit(Object proto, Class<?> c, Object v) {
        if (proto != null && !c.isInstance(proto)) {
            throw new IllegalStateException(c.getSimpleName() + " data where " + name(proto) + " was expected");
        }
        return v;
    }

    private static String name(Object proto) {
        return proto == null ? "null" : proto.getClass().getSimpleName();
    }

    private void skip(int type) {
        switch (type) {
            case INT: varint(); break;
            case DOUBLE: buf.getDouble(); break;
            case STRING: case BYTES: bytes(); break;
            case LIST: for (long n = varint(); n > 0; n--) skip((int) (varint() & 7)); break;
            case MAP: for (long n = 2 * varint(); n > 0; n--) skip((int) (varint() & 7)); break;
            default: for (int t; (t = (int) (varint() & 7)) != END; ) skip(t);
        }
    }

    private byte[] bytes() {
        byte[] b = new byte[(int) varint()];
        buf.get(b);
        return b;
    }

    private long varint() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.get();
            v |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return v;
            }
        }
    }
}
