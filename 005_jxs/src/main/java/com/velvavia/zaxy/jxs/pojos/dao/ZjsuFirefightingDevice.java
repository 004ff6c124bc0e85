/*
 * Persistence entity for the zjsu_firefighting_device table, mapped through the MyBatis-Plus
 * @TableName annotation and extending DaoBase. It holds sixteen descriptive columns: fifteen
 * strings, such as install location path and name, region code, communication mode, ip and port,
 * device identifiers, manufacturer, resource type, serial number and coordinates, plus an Integer
 * visual flag. Plain getters and setters read and write those fields with no checks. equals,
 * canEqual and hashCode all read the same sixteen fields through the getters, so two objects that
 * compare equal also hash equally. toString prints them for logging.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.io.Serializable;

/**
 * 消防设备表(ZjsuFirefightingDevice)
 */
@TableName(value = "zjsu_firefighting_device")
public class ZjsuFirefightingDevice extends DaoBase implements Serializable {

    /**
     * 安装地点全路径id
     */
    private String regionPath;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 安装地点编号
     */
    private String regionIndexCode;

    /**
     * 通信方式
     */
    private String fireproDeviceCommunication;

    /**
     * 安装地点名
     */
    private String regionPathName;

    /**
     * ip地址
     */
    private String ip;

    /**
     * 消防设备id
     */
    private String indexCode;

    /**
     * 消防设备简介
     */
    private String description;

    /**
     * 设备编号
     */
    private String deviceCode;

    /**
     * 厂商
     */
    private String manufacturer;

    /**
     * ip端口
     */
    private String port;

    /**
     * 消防名称
     */
    private String name;

    /**
     * 资源类型
     */
    private String resourceType;

    /**
     * 序列号
     */
    private String devSerialUm;

    /**
     * 经纬度
     */
    private String lnglat;

    /**
     * 是否可视化
     */
    private Integer isVisual;

    /**
     * Getters return the stored reference as is, null included. equals, hashCode and toString read
     * fields only through these getters, so overriding one in a subclass changes how instances
     * compare, hash and print.
     */
    public String getRegionPath() {
        return regionPath;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public String getFireproDeviceCommunication() {
        return fireproDeviceCommunication;
    }

    public String getRegionPathName() {
        return regionPathName;
    }

    /**
     * ip and port are both kept as free text; nothing here checks their format or range.
     */
    public String getIp() {
        return ip;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getDevSerialUm() {
        return devSerialUm;
    }

    public String getLnglat() {
        return lnglat;
    }

    /**
     * Integer rather than int, so an unset flag stays null. equals treats null and 0 as different
     * values.
     */
    public Integer getIsVisual() {
        return isVisual;
    }

    /**
     * Setters assign the argument directly with no validation, so null and empty strings are
     * accepted. Changing any field after an instance is placed in a hash-based set or map changes
     * its hashCode, and the collection can then fail to find it.
     */
    public void setRegionPath(final String regionPath) {
        this.regionPath = regionPath;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setRegionIndexCode(final String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    public void setFireproDeviceCommunication(final String fireproDeviceCommunication) {
        this.fireproDeviceCommunication = fireproDeviceCommunication;
    }

    public void setRegionPathName(final String regionPathName) {
        this.regionPathName = regionPathName;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setIndexCode(final String indexCode) {
        this.indexCode = indexCode;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDeviceCode(final String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setResourceType(final String resourceType) {
        this.resourceType = resourceType;
    }

    public void setDevSerialUm(final String devSerialUm) {
        this.devSerialUm = devSerialUm;
    }

    public void setLnglat(final String lnglat) {
        this.lnglat = lnglat;
    }

    /**
     * Last of the setters; isVisual is the only non-string column, so callers pass an Integer or
     * null.
     */
    public void setIsVisual(final Integer isVisual) {
        this.isVisual = isVisual;
    }

    /**
     * Value equality over the sixteen fields declared in this class. Fields inherited from DaoBase
     * are not read here, so two rows that differ only in inherited state compare equal. Comparison
     * stops at the first differing field and returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without reaching any getter.
        if (!(o instanceof ZjsuFirefightingDevice)) {
            return false;
        }
        ZjsuFirefightingDevice other = (ZjsuFirefightingDevice) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type then rejects a plain instance from either side, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // isVisual is compared first, ahead of the strings in declaration order. The order only
        // changes which field ends the check early, not the outcome.
        Object this$isVisual = this.getIsVisual();
        Object other$isVisual = other.getIsVisual();
        // Null-safe field test. If this side is null the other must also be null; otherwise String
        // or Integer equals decides. Example: null against null passes, while null against 0
        // returns false.
        if (this$isVisual == null ? other$isVisual != null : !this$isVisual.equals(other$isVisual)) {
            return false;
        }
        Object this$regionPath = this.getRegionPath();
        Object other$regionPath = other.getRegionPath();
        if (this$regionPath == null ? other$regionPath != null : !this$regionPath.equals(other$regionPath)) {
            return false;
        }
        Object this$deviceType = this.getDeviceType();
        Object other$deviceType = other.getDeviceType();
        if (this$deviceType == null ? other$deviceType != null : !this$deviceType.equals(other$deviceType)) {
            return false;
        }
        Object this$regionIndexCode = this.getRegionIndexCode();
        Object other$regionIndexCode = other.getRegionIndexCode();
        // Same null-safe test, wrapped across lines; the other multi-line conditions below follow
        // the same pattern.
        if (this$regionIndexCode == null ? other$regionIndexCode != null
                : !this$regionIndexCode.equals(other$regionIndexCode)) {
            return false;
        }
        Object this$fireproDeviceCommunication = this.getFireproDeviceCommunication();
        Object other$fireproDeviceCommunication = other.getFireproDeviceCommunication();
        if (this$fireproDeviceCommunication == null
                ? other$fireproDeviceCommunication != null
                : !this$fireproDeviceCommunication.equals(other$fireproDeviceCommunication)) {
            return false;
        }
        Object this$regionPathName = this.getRegionPathName();
        Object other$regionPathName = other.getRegionPathName();
        if (this$regionPathName == null ? other$regionPathName != null
                : !this$regionPathName.equals(other$regionPathName)) {
            return false;
        }
        Object this$ip = this.getIp();
        Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) {
            return false;
        }
        Object this$indexCode = this.getIndexCode();
        Object other$indexCode = other.getIndexCode();
        if (this$indexCode == null ? other$indexCode != null : !this$indexCode.equals(other$indexCode)) {
            return false;
        }
        Object this$description = this.getDescription();
        Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description)) {
            return false;
        }
        Object this$deviceCode = this.getDeviceCode();
        Object other$deviceCode = other.getDeviceCode();
        if (this$deviceCode == null ? other$deviceCode != null : !this$deviceCode.equals(other$deviceCode)) {
            return false;
        }
        Object this$manufacturer = this.getManufacturer();
        Object other$manufacturer = other.getManufacturer();
        if (this$manufacturer == null ? other$manufacturer != null : !this$manufacturer.equals(other$manufacturer)) {
            return false;
        }
        Object this$port = this.getPort();
        Object other$port = other.getPort();
        if (this$port == null ? other$port != null : !this$port.equals(other$port)) {
            return false;
        }
        Object this$name = this.getName();
        Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        Object this$resourceType = this.getResourceType();
        Object other$resourceType = other.getResourceType();
        if (this$resourceType == null ? other$resourceType != null : !this$resourceType.equals(other$resourceType)) {
            return false;
        }
        Object this$devSerialUm = this.getDevSerialUm();
        Object other$devSerialUm = other.getDevSerialUm();
        if (this$devSerialUm == null ? other$devSerialUm != null : !this$devSerialUm.equals(other$devSerialUm)) {
            return false;
        }
        Object this$lnglat = this.getLnglat();
        Object other$lnglat = other.getLnglat();
        if (this$lnglat == null ? other$lnglat != null : !this$lnglat.equals(other$lnglat)) {
            return false;
        }
        // Reached only when all sixteen fields matched under the null-safe test.
        return true;
    }

    /**
     * Hook used by equals from the other side; it returns true for this class and any subclass
     * unless the subclass overrides it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ZjsuFirefightingDevice;
    }

    /**
     * Combines the same sixteen fields, in the same order as equals, so objects that compare equal
     * get the same hash. Each step multiplies the running value by 59 and adds the field's hash,
     * or 43 when the field is null.
     */
    @Override
    public int hashCode() {
        // Starting at 1 rather than 0 makes a leading run of null fields still change the result.
        // Overflow wraps silently under int arithmetic, which is harmless for a hash.
        int PRIME = 59;
        int result = 1;
        Object $isVisual = this.getIsVisual();
        // Worked example with every field null: after isVisual the value is 1 * 59 + 43 = 102;
        // after regionPath it is 102 * 59 + 43 = 6061. The sequence continues the same way for the
        // remaining fourteen fields.
        result = result * PRIME + ($isVisual == null ? 43 : $isVisual.hashCode());
        Object $regionPath = this.getRegionPath();
        result = result * PRIME + ($regionPath == null ? 43 : $regionPath.hashCode());
        Object $deviceType = this.getDeviceType();
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        Object $regionIndexCode = this.getRegionIndexCode();
        result = result * PRIME + ($regionIndexCode == null ? 43 : $regionIndexCode.hashCode());
        Object $fireproDeviceCommunication = this.getFireproDeviceCommunication();
        result = result * PRIME + ($fireproDeviceCommunication == null ? 43 : $fireproDeviceCommunication.hashCode());
        Object $regionPathName = this.getRegionPathName();
        result = result * PRIME + ($regionPathName == null ? 43 : $regionPathName.hashCode());
        Object $ip = this.getIp();
        result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
        Object $indexCode = this.getIndexCode();
        result = result * PRIME + ($indexCode == null ? 43 : $indexCode.hashCode());
        Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        Object $deviceCode = this.getDeviceCode();
        result = result * PRIME + ($deviceCode == null ? 43 : $deviceCode.hashCode());
        Object $manufacturer = this.getManufacturer();
        result = result * PRIME + ($manufacturer == null ? 43 : $manufacturer.hashCode());
        Object $port = this.getPort();
        result = result * PRIME + ($port == null ? 43 : $port.hashCode());
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $resourceType = this.getResourceType();
        result = result * PRIME + ($resourceType == null ? 43 : $resourceType.hashCode());
        Object $devSerialUm = this.getDevSerialUm();
        result = result * PRIME + ($devSerialUm == null ? 43 : $devSerialUm.hashCode());
        Object $lnglat = this.getLnglat();
        result = result * PRIME + ($lnglat == null ? 43 : $lnglat.hashCode());
        // The result depends only on the current field values, so it changes whenever a setter
        // changes any of them.
        return result;
    }

    /**
     * Lists fields in declaration order with isVisual last, unlike equals and hashCode, which read
     * isVisual first. String concatenation prints null fields as the text null, and inherited
     * DaoBase fields are not included.
     */
    @Override
    public String toString() {
        return "ZjsuFirefightingDevice(regionPath=" + this.getRegionPath() + ", deviceType=" + this.getDeviceType()
                + ", regionIndexCode=" + this.getRegionIndexCode() + ", fireproDeviceCommunication="
                + this.getFireproDeviceCommunication() + ", regionPathName=" + this.getRegionPathName() + ", ip="
                + this.getIp() + ", indexCode=" + this.getIndexCode() + ", description=" + this.getDescription()
                + ", deviceCode=" + this.getDeviceCode()
                + ", manufacturer=" + this.getManufacturer()
                + ", port=" + this.getPort()
                + ", name=" + this.getName()
                + ", resourceType=" + this.getResourceType()
                + ", devSerialUm=" + this.getDevSerialUm()
                + ", lnglat=" + this.getLnglat()
                + ", isVisual=" + this.getIsVisual() + ")";
    }
}
