/*
 * Serializable holder for one extra page link: a host string, a list of link parameters and an
 * activity name, with all three printed by toString for logging.
 */
package com.seldalor.browser.webcore.plugin;

import com.seldalor.activity.PageLinkParam;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtraPageLinkData implements Serializable {
    public String Host;
    public ArrayList<PageLinkParam> Params;
    public String ActivityName;

    @Override
    public String toString() {
        return "ExtraPageLinkData{" +
                "Host='" + Host + '\'' +
                ", Params=" + Params +
                ", ActivityName='" + ActivityName + '\'' +
                '}';
    }
}
