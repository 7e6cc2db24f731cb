/*
 * Mutable bean that holds one analytics record, with every field as a plain string.
 * Yodo1UtilDao.add copies each field into a column of its own, and queryAllAnalyticsInfo rebuilds
 * the bean field by field. Adding a field therefore means changing the table definition, add, the
 * query loop and toString together.
 */
package com.drateno.plugin.dmp.drateno.constants;

/**
 * 一条待上报的统计记录："event"（事件）或 "launch"（启动）
 */
public class AnalyticsInfo {
    /**
     * Meant to be "event" or "launch", but nothing here checks it, so any string is kept as given.
     */
    private String eventType;
    private String channel;
    private String sessionId;
    /**
     * Stored as text with no format check. The local store orders records by insertion, not by
     * this value.
     */
    private String timestamp;
    private String deviceId;
    private String eventId;
    /**
     * Opaque text payload; this class neither parses nor validates it.
     */
    private String eventData;
    private String clientVersion;
    private String os;
    private String network;
    private String osVersion;
    private String phoneVersion;
    private String deviceName;
    private String bundleId;
    /**
     * The identifier fields may be null, since the setters store whatever they are given, and the
     * store writes a null as SQL NULL.
     */
    private String gaid;
    private String androidId;
    private String imei;
    private String terminal;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public String toString() {
        // Prints every field, the device identifiers included, so logging this output puts them in
        // the log. A null field prints as the text null.
        return "AnalyticsInfo{"
                + "eventType='" + eventType + '\''
                + ", channel='" + channel + '\''
                + ", sessionId='" + sessionId + '\''
                + ", timestamp='" + timestamp + '\''
                + ", deviceId='" + deviceId + '\''
                + ", eventId='" + eventId + '\''
                + ", eventData='" + eventData + '\''
                + ", clientVersion='" + clientVersion + '\''
                + ", os='" + os + '\''
                + ", network='" + network + '\''
                + ", osVersion='" + osVersion + '\''
                + ", phoneVersion='" + phoneVersion + '\''
                + ", deviceName='" + deviceName + '\''
                + ", bundleId='" + bundleId + '\''
                + ", gaid='" + gaid + '\''
                + ", androidId='" + androidId + '\''
                + ", imei='" + imei + '\''
                + ", terminal='" + terminal + '\''
                + '}';
    }
}
