/*
 * Holds one gateway found by the mDNS search: the address and port of the resolved service plus
 * values parsed from its TXT record. It is Serializable so JmdnsSearch can carry it in a Bundle to
 * its handler.
 */
package com.nordatec.smart;

import java.io.Serializable;

/**
 * Desc 通过Mdns搜索到的网关信息
 *
 */
public class MdnsGatewayInfo implements Serializable {
    /**
     * Identity key: JmdnsSearch merges a gateway found again by this value and sorts the list on
     * it.
     */
    private String mac;

    private int deviceType;

    private int discoverMode;

    private String ip;

    private int port;

    /**
     * Refreshed, together with configTime and discoverMode, when a gateway with the same MAC is
     * found again.
     */
    private String configIp;

    private int configTime;

    /**
     * Used by the TXT parser, which fills fields one at a time; a key missing from the record
     * leaves its field null or 0.
     */
    public MdnsGatewayInfo(){}

    /**
     * Leaves configIp null and configTime 0.
     */
    public MdnsGatewayInfo(String mac,

            int deviceType,

            int discoverMode,

            String ip,

            int port){
        this.mac = mac;
        this.deviceType = deviceType;
        this.discoverMode = discoverMode;
        this.ip = ip;
        this.port = port;
    }

    public String getConfigIp() {
        return configIp;
    }

    public int getConfigTime() {
        return configTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDiscoverMode() {
        return discoverMode;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public int getPort() {
        return port;
    }

    public void setConfigIp(String configIp) {
        this.configIp = configIp;
    }

    public void setConfigTime(int configTime) {
        this.configTime = configTime;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiscoverMode(int discoverMode) {
        this.discoverMode = discoverMode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString(){

        return "GatewayInfo{" +
                "mac=" + mac +
                ", deviceType=" + deviceType +
                ", discoverMode=" + discoverMode +
                ", ip=" + ip +
                ", port=" + port +
                ", configIp=" + configIp +
                ", configTime=" + configTime +
                '}';
    }

}
