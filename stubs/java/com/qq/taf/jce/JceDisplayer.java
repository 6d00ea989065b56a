/*
 * Stand-in for the outside tagged binary format library's text dump of a struct: display gives one
 * "name: value" line per field, indented by level, nested structs in braces; displaySimple gives the
 * values on one line, each followed by "|" when another follows.
 */
package com.qq.taf.jce;

import java.util.Arrays;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public void display(Object v, String name) {
        sb.append("\t".repeat(level)).append(name).append(": ");
        if (v instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            sb.append("\t".repeat(level)).append('}');
        } else {
            sb.append(v instanceof byte[] ? Arrays.toString((byte[]) v) : String.valueOf(v));
        }
        sb.append('\n');
    }

    public void displaySimple(Object v, boolean more) {
        if (v instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) v).displaySimple(sb, level + 1);
            sb.append('}');
        } else {
            sb.append(v instanceof byte[] ? Arrays.toString((byte[]) v) : String.valueOf(v));
        }
        if (more) {
            sb.append('|');
        }
    }
}
