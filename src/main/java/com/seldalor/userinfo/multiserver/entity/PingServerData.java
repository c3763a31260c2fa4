/*
 * A pair of server lists, host names and IPs, each null until filled by reflection; toString
 * prints both on one line.
 */
package com.seldalor.userinfo.multiserver.entity;

import java.util.List;

/**
 * The servers the app can be pointed at: host names and IP addresses, each without scheme.
 */
public class PingServerData {
    private List<String> Domain;
    private List<String> Ip;

    public List<String> getDomain() {
        return Domain;
    }

    public List<String> getIp() {
        return Ip;
    }

    @Override
    public String toString() {
        return "PingServerData{Domain=" + Domain + ", Ip=" + Ip + '}';
    }
}
