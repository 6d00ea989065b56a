/*
 * Stand-in for the outside tagged binary format library's writer. This format is its own: each value
 * is a header, the unsigned varint of tag * 8 + type, then the value: INT a zigzag varint (boolean,
 * byte, short, int, long), DOUBLE 8 bytes big-endian (float, double), STRING and BYTES a varint length
 * and the bytes, LIST a varint count and the elements (tag 0), MAP a varint count and key (tag 0) /
 * value (tag 1) pairs, STRUCT the struct's fields up to an END header.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final int INT = 0, DOUBLE = 1, STRING = 2, BYTES = 3, LIST = 4, MAP = 5, STRUCT = 6, END = 7;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Charset charset = StandardCharsets.UTF_8;

    public void setServerEncoding(String name) {
        charset = Charset.forName(name);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(long v, int tag) {
        header(tag, INT);
        varint(v << 1 ^ v >> 63);
    }

    public void write(double v, int tag) {
        header(tag, DOUBLE);
        long bits = Double.doubleToLongBits(v);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (bits >>> shift));
        }
    }

    public void write(String v, int tag) {
        write(v.getBytes(charset), tag, STRING);
    }

    public void write(byte[] v, int tag) {
        write(v, tag, BYTES);
    }

    public void write(Collection<?> v, int tag) {
        header(tag, LIST);
        varint(v.size());
        for (Object e : v) {
            write(e, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        header(tag, MAP);
        varint(v.size());
        for (Map.Entry<?, ?> e : v.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    public void write(JceStruct v, int tag) {
        header(tag, STRUCT);
        v.writeTo(this);
        header(0, END);
    }

    public void write(Object v, int tag) {
        if (v instanceof Boolean) write((boolean) (Boolean) v, tag);
        else if (v instanceof Float || v instanceof Double) write(((Number) v).doubleValue(), tag);
        else if (v instanceof Number) write(((Number) v).longValue(), tag);
        else if (v instanceof String) write((String) v, tag);
        else if (v instanceof byte[]) write((byte[]) v, tag);
        else if (v instanceof Collection) write((Collection<?>) v, tag);
        else if (v instanceof Map) write((Map<?, ?>) v, tag);
        else if (v instanceof JceStruct) write((JceStruct) v, tag);
        else throw new IllegalArgumentException("cannot write " + (v == null ? "null" : v.getClass().getName()));
    }

    private void write(byte[] v, int tag, int type) {
        header(tag, type);
        varint(v.length);
        out.write(v, 0, v.length);
    }

    private void header(int tag, int type) {
        varint((long) tag << 3 | type);
    }

    private void varint(long v) {
        for (; (v & ~0x7FL) != 0; v >>>= 7) {
            out.write((int) (v & 0x7F | 0x80));
        }
        out.write((int) v);
    }
}
