/*
 * Carries an invoice request made of header strings and two lists of ZfxxList and FyxmList rows.
 * The validation messages on the headers ask for an invoice unique identifier, invoice type,
 * natural-person flag, seller and buyer names, total amount, total tax, price-plus-tax total and a
 * tax-inclusive flag. The @NotEmpty checks apply only when a javax.validation validator runs on
 * the object, and the setters accept any value. equals and hashCode walk all fourteen fields in
 * declaration order and pass the lists to List.equals and List.hashCode, which in turn call the
 * row classes' own methods.
 */
package com.velvavia.zaxy.pojos.dto.billing;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

// 开票信息
@Data
public
class content {
    /**
     * This field has no constraint, so requestType may be null or empty and still pass validation.
     */
    private String requestType;
    @NotEmpty(message="需要发票唯一标识")
    private String fpqqlsh;
    @NotEmpty(message="需要发票类型")
    private String fplxdm;
    @NotEmpty(message="需要自然人标识")
    private String zrrbs;
    @NotEmpty(message="需要销方名称")
    private String xsfmc;
    @NotEmpty(message="需要购买方名称")
    private String gmfmc;
    /**
     * The totals are kept as text, not numbers. Nothing here parses them or checks them against
     * each other or against the rows, and equals treats 100.0 and 100.00 as different.
     */
    @NotEmpty(message="需要合计金额")
    private String hjje;
    @NotEmpty(message="需要合计税额")
    private String hjse;
    @NotEmpty(message="需要价税合计")
    private String jshj;
    /**
     * jsfs and kpr carry no constraint and may be left null.
     */
    private String jsfs;
    private String kpr;
    @NotEmpty(message="需要含税标志")
    private String hsbz;

    private List<ZfxxList> zfxxList;
    private List<FyxmList> fyxmList;

    public String getRequestType() {
        return requestType;
    }

    public String getFpqqlsh() {
        return fpqqlsh;
    }

    public String getFplxdm() {
        return fplxdm;
    }

    public String getZrrbs() {
        return zrrbs;
    }

    public String getXsfmc() {
        return xsfmc;
    }

    public String getGmfmc() {
        return gmfmc;
    }

    public String getHjje() {
        return hjje;
    }

    public String getHjse() {
        return hjse;
    }

    public String getJshj() {
        return jshj;
    }

    public String getJsfs() {
        return jsfs;
    }

    public String getKpr() {
        return kpr;
    }

    public String getHsbz() {
        return hsbz;
    }

    /**
     * Returns the stored list itself, so any changes made through it show up in this object.
     */
    public List<ZfxxList> getZfxxList() {
        return zfxxList;
    }

    public List<FyxmList> getFyxmList() {
        return fyxmList;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setFpqqlsh(String fpqqlsh) {
        this.fpqqlsh = fpqqlsh;
    }

    public void setFplxdm(String fplxdm) {
        this.fplxdm = fplxdm;
    }

    public void setZrrbs(String zrrbs) {
        this.zrrbs = zrrbs;
    }

    public void setXsfmc(String xsfmc) {
        this.xsfmc = xsfmc;
    }

    public void setGmfmc(String gmfmc) {
        this.gmfmc = gmfmc;
    }

    public void setHjje(String hjje) {
        this.hjje = hjje;
    }

    public void setHjse(String hjse) {
        this.hjse = hjse;
    }

    public void setJshj(String jshj) {
        this.jshj = jshj;
    }

    public void setJsfs(String jsfs) {
        this.jsfs = jsfs;
    }

    public void setKpr(String kpr) {
        this.kpr = kpr;
    }

    public void setHsbz(String hsbz) {
        this.hsbz = hsbz;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * affect equals, hashCode and toString here.
     */
    public void setZfxxList(List<ZfxxList> zfxxList) {
        this.zfxxList = zfxxList;
    }

    public void setFyxmList(List<FyxmList> fyxmList) {
        this.fyxmList = fyxmList;
    }

    protected boolean canEqual(Object other) {
        return other instanceof content;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof content)) return false;
        final content other = (content) o;
        // This calls the other object's canEqual, so a subclass that overrides it can refuse
        // equality with a plain content object.
        if (!other.canEqual((Object) this)) return false;
        final Object this$requestType = this.getRequestType();
        final Object other$requestType = other.getRequestType();
        if (this$requestType == null ? other$requestType != null : !this$requestType.equals(other$requestType))
            return false;
        final Object this$fpqqlsh = this.getFpqqlsh();
        final Object other$fpqqlsh = other.getFpqqlsh();
        if (this$fpqqlsh == null ? other$fpqqlsh != null : !this$fpqqlsh.equals(other$fpqqlsh)) return false;
        final Object this$fplxdm = this.getFplxdm();
        final Object other$fplxdm = other.getFplxdm();
        if (this$fplxdm == null ? other$fplxdm != null : !this$fplxdm.equals(other$fplxdm)) return false;
        final Object this$zrrbs = this.getZrrbs();
        final Object other$zrrbs = other.getZrrbs();
        if (this$zrrbs == null ? other$zrrbs != null : !this$zrrbs.equals(other$zrrbs)) return false;
        final Object this$xsfmc = this.getXsfmc();
        final Object other$xsfmc = other.getXsfmc();
        if (this$xsfmc == null ? other$xsfmc != null : !this$xsfmc.equals(other$xsfmc)) return false;
        final Object this$gmfmc = this.getGmfmc();
        final Object other$gmfmc = other.getGmfmc();
        if (this$gmfmc == null ? other$gmfmc != null : !this$gmfmc.equals(other$gmfmc)) return false;
        final Object this$hjje = this.getHjje();
        final Object other$hjje = other.getHjje();
        if (this$hjje == null ? other$hjje != null : !this$hjje.equals(other$hjje)) return false;
        final Object this$hjse = this.getHjse();
        final Object other$hjse = other.getHjse();
        if (this$hjse == null ? other$hjse != null : !this$hjse.equals(other$hjse)) return false;
        final Object this$jshj = this.getJshj();
        final Object other$jshj = other.getJshj();
        if (this$jshj == null ? other$jshj != null : !this$jshj.equals(other$jshj)) return false;
        final Object this$jsfs = this.getJsfs();
        final Object other$jsfs = other.getJsfs();
        if (this$jsfs == null ? other$jsfs != null : !this$jsfs.equals(other$jsfs)) return false;
        final Object this$kpr = this.getKpr();
        final Object other$kpr = other.getKpr();
        if (this$kpr == null ? other$kpr != null : !this$kpr.equals(other$kpr)) return false;
        final Object this$hsbz = this.getHsbz();
        final Object other$hsbz = other.getHsbz();
        if (this$hsbz == null ? other$hsbz != null : !this$hsbz.equals(other$hsbz)) return false;
        // List.equals compares size first, then each element in order using the row classes'
        // equals. The same rows in a different order make two requests unequal, and a null list
        // never equals an empty one.
        final Object this$zfxxList = this.getZfxxList();
        final Object other$zfxxList = other.getZfxxList();
        if (this$zfxxList == null ? other$zfxxList != null : !this$zfxxList.equals(other$zfxxList)) return false;
        final Object this$fyxmList = this.getFyxmList();
        final Object other$fyxmList = other.getFyxmList();
        if (this$fyxmList == null ? other$fyxmList != null : !this$fyxmList.equals(other$fyxmList)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 59-and-43 scheme as the row classes. Each list field contributes
        // List.hashCode, which is built from each row's hashCode, so changing a row after this
        // object is placed in a hash-based collection changes its hash.
        final int PRIME = 59;
        int result = 1;
        final Object $requestType = this.getRequestType();
        result = result * PRIME + ($requestType == null ? 43 : $requestType.hashCode());
        final Object $fpqqlsh = this.getFpqqlsh();
        result = result * PRIME + ($fpqqlsh == null ? 43 : $fpqqlsh.hashCode());
        final Object $fplxdm = this.getFplxdm();
        result = result * PRIME + ($fplxdm == null ? 43 : $fplxdm.hashCode());
        final Object $zrrbs = this.getZrrbs();
        result = result * PRIME + ($zrrbs == null ? 43 : $zrrbs.hashCode());
        final Object $xsfmc = this.getXsfmc();
        result = result * PRIME + ($xsfmc == null ? 43 : $xsfmc.hashCode());
        final Object $gmfmc = this.getGmfmc();
        result = result * PRIME + ($gmfmc == null ? 43 : $gmfmc.hashCode());
        final Object $hjje = this.getHjje();
        result = result * PRIME + ($hjje == null ? 43 : $hjje.hashCode());
        final Object $hjse = this.getHjse();
        result = result * PRIME + ($hjse == null ? 43 : $hjse.hashCode());
        final Object $jshj = this.getJshj();
        result = result * PRIME + ($jshj == null ? 43 : $jshj.hashCode());
        final Object $jsfs = this.getJsfs();
        result = result * PRIME + ($jsfs == null ? 43 : $jsfs.hashCode());
        final Object $kpr = this.getKpr();
        result = result * PRIME + ($kpr == null ? 43 : $kpr.hashCode());
        final Object $hsbz = this.getHsbz();
        result = result * PRIME + ($hsbz == null ? 43 : $hsbz.hashCode());
        final Object $zfxxList = this.getZfxxList();
        result = result * PRIME + ($zfxxList == null ? 43 : $zfxxList.hashCode());
        final Object $fyxmList = this.getFyxmList();
        result = result * PRIME + ($fyxmList == null ? 43 : $fyxmList.hashCode());
        return result;
    }

    /**
     * Prints every field, and each list prints through its rows' own toString, so an element shows
     * as FyxmList(xh=..., ...). A null list prints as null.
     */
    public String toString() {
        return "content(requestType=" + this.getRequestType() + ", fpqqlsh=" + this.getFpqqlsh() + ", fplxdm=" + this.getFplxdm() + ", zrrbs=" + this.getZrrbs() + ", xsfmc=" + this.getXsfmc() + ", gmfmc=" + this.getGmfmc() + ", hjje=" + this.getHjje() + ", hjse=" + this.getHjse() + ", jshj=" + this.getJshj() + ", jsfs=" + this.getJsfs() + ", kpr=" + this.getKpr() + ", hsbz=" + this.getHsbz() + ", zfxxList=" + this.getZfxxList() + ", fyxmList=" + this.getFyxmList() + ")";
    }
}
