/*
 * Stand-in for the outside tagged binary format library's struct base (com.qq.taf.jce), which no
 * registry serves. A struct writes its fields by tag and reads them back by tag; the encoding is
 * JceOutputStream's.
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
