/*
 * Holds a vehicle change request on top of CarDetailVo, declaring its own fields for many
 * properties. Lombok's @Data skips any getter or setter written by hand, so every accessor here is
 * explicit. Those marked @Override replace a parent's version and read or write only this class's
 * fields. Because callSuper = false, equals and hashCode compare just the fields declared here, so
 * two objects that differ only in inherited state count as equal.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ChangeExamineVO extends CarDetailVo {

    /**
     * 申请单
     */
    private String formBody;

    /**
     * 车牌号
     */
    private String newCarNo;

    /**
     * 停运时间
     */
    private String startTime;

    /**
     * 状态
     */
    private Integer useStatus;

    /**
     * 照片
     */
    private String file;

    /**
     * 异动类型
     */
    private String changeType;

    /**
     * 业主身份证号
     */
    private String ownerIdcard;

    /**
     * 与车主关系
     */
    private String ownerRelation;

    /**
     * 车辆品牌
     */
    private String brand;

    /**
     * 下次年检时间
     */
    private Date annualInspection;

    /**
     * 车辆型号及颜色
     */
    private String modelColor;

    /**
     * 新驾驶人姓名
     */
    private String driverName;
    /**
     * 新驾驶人电话
     */
    private String driverPhone;
    /**
     * 新驾驶人身份证号
     */
    private String driverIdcard;
    /**
     * 与新驾驶人关系
     */
    private String driverRelation;
    /**
     * 申请校区
     */
    private String regCampus;
    /**
     * 申请开始时间
     */
    private Date applyStartTime;
    /**
     * 申请结束时间
     */
    private Date applyEndTime;
    /**
     * 签名文件
     */
    private String signature;
    /**
     * 承诺附件
     */
    private String attachment;

    /**
     * Overrides the inherited getter, so code holding this object as a CarDetailVo also receives
     * the formBody stored here by setFormBody.
     */
    @Override
    public String getFormBody() {
        return formBody;
    }

    public String getNewCarNo() {
        return newCarNo;
    }

    /**
     * startTime is kept as a String, unlike the Date fields, so any parsing or format check falls
     * to the caller.
     */
    public String getStartTime() {
        return startTime;
    }

    public Integer getUseStatus() {
        return useStatus;
    }

    public String getFile() {
        return file;
    }

    public String getChangeType() {
        return changeType;
    }

    /**
     * From here on, each getter overrides a parent method and returns this class's field without
     * delegating to super.
     */
    @Override
    public String getOwnerIdcard() {
        return ownerIdcard;
    }

    @Override
    public String getOwnerRelation() {
        return ownerRelation;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this object's
     * value.
     */
    @Override
    public Date getAnnualInspection() {
        return annualInspection;
    }

    @Override
    public String getModelColor() {
        return modelColor;
    }

    @Override
    public String getDriverName() {
        return driverName;
    }

    @Override
    public String getDriverPhone() {
        return driverPhone;
    }

    @Override
    public String getDriverIdcard() {
        return driverIdcard;
    }

    @Override
    public String getDriverRelation() {
        return driverRelation;
    }

    @Override
    public String getRegCampus() {
        return regCampus;
    }

    /**
     * Returned as stored; nothing in this class checks it against applyEndTime.
     */
    @Override
    public Date getApplyStartTime() {
        return applyStartTime;
    }

    @Override
    public Date getApplyEndTime() {
        return applyEndTime;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getAttachment() {
        return attachment;
    }

    /**
     * Writes only this class's formBody and does not call super.setFormBody, so whatever the
     * parent method would set stays untouched.
     */
    @Override
    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    public void setNewCarNo(String newCarNo) {
        this.newCarNo = newCarNo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * useStatus is an Integer, so null stays distinct from any status number.
     */
    public void setUseStatus(Integer useStatus) {
        this.useStatus = useStatus;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    @Override
    public void setOwnerIdcard(String ownerIdcard) {
        this.ownerIdcard = ownerIdcard;
    }

    @Override
    public void setOwnerRelation(String ownerRelation) {
        this.ownerRelation = ownerRelation;
    }

    @Override
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that Date show up
     * here.
     */
    @Override
    public void setAnnualInspection(Date annualInspection) {
        this.annualInspection = annualInspection;
    }

    @Override
    public void setModelColor(String modelColor) {
        this.modelColor = modelColor;
    }

    @Override
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    @Override
    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    @Override
    public void setDriverIdcard(String driverIdcard) {
        this.driverIdcard = driverIdcard;
    }

    @Override
    public void setDriverRelation(String driverRelation) {
        this.driverRelation = driverRelation;
    }

    @Override
    public void setRegCampus(String regCampus) {
        this.regCampus = regCampus;
    }

    @Override
    public void setApplyStartTime(Date applyStartTime) {
        this.applyStartTime = applyStartTime;
    }

    @Override
    public void setApplyEndTime(Date applyEndTime) {
        this.applyEndTime = applyEndTime;
    }

    /**
     * signature and attachment are plain strings; nothing here checks their contents or format.
     */
    @Override
    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
