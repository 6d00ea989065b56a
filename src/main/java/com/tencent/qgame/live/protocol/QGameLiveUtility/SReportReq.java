/*
 * Request carrying a list of report strings as JCE tag 0, written when non-null and read back
 * through the static prototype cache_report.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SReportReq extends JceStruct {

    public ArrayList<String> report = null;

    public SReportReq() {
    }

    public SReportReq(ArrayList<String> report) {
        this.report = report;
    }

    public void writeTo(JceOutputStream _os) {
        // A null list is left out of the encoding entirely, whereas an empty non-null list is
        // still written under tag 0.
        if (report != null) {
            _os.write(report, 0);
        }
    }

    static ArrayList<String> cache_report;

    static {
        // The reader takes the element type from this list's single entry, so the prototype must
        // keep one String element.
        cache_report = new ArrayList<String>();
        String emptyEntry;
        emptyEntry = "";
        cache_report.add(emptyEntry);
    }

    public void readFrom(JceInputStream _is) {

        // The result is a newly decoded list, or null when tag 0 is absent.
        report = (ArrayList<String>) _is.read(cache_report, 0, false);
    }

}
