/*
 * Holds one row of seven string fields and is carried in the list that content exposes through
 * getFyxmList and setFyxmList. No field has a check, so whatever text is set, including null, is
 * stored and returned unchanged. equals, hashCode and toString all read the fields through the
 * getters in the same fixed order. Two rows are therefore equal exactly when every field matches
 * as text.
 */
package com.velvavia.zaxy.pojos.dto.billing;

import lombok.Data;

@Data
public
class FyxmList {
    private String xh;
    private String fphxz;
    private String xmmc;
    private String je;
    private String slv;
    private String se;
    private String ssflbm;

    public String getXh() {
        return xh;
    }

    public String getFphxz() {
        return fphxz;
    }

    public String getXmmc() {
        return xmmc;
    }

    public String getJe() {
        return je;
    }

    public String getSlv() {
        return slv;
    }

    public String getSe() {
        return se;
    }

    public String getSsflbm() {
        return ssflbm;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setFphxz(String fphxz) {
        this.fphxz = fphxz;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public void setSlv(String slv) {
        this.slv = slv;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public void setSsflbm(String ssflbm) {
        this.ssflbm = ssflbm;
    }

    /**
     * equals calls this method on the other object, so a subclass that overrides it to reject
     * plain FyxmList instances keeps equality symmetric between base and subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof FyxmList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FyxmList)) return false;
        final FyxmList other = (FyxmList) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$xh = this.getXh();
        final Object other$xh = other.getXh();
        // Comparison is null-safe: two nulls match and null against a value does not. Values
        // compare with String.equals, so text such as 10.0 and 10.00 counts as different.
        if (this$xh == null ? other$xh != null : !this$xh.equals(other$xh)) return false;
        final Object this$fphxz = this.getFphxz();
        final Object other$fphxz = other.getFphxz();
        if (this$fphxz == null ? other$fphxz != null : !this$fphxz.equals(other$fphxz)) return false;
        final Object this$xmmc = this.getXmmc();
        final Object other$xmmc = other.getXmmc();
        if (this$xmmc == null ? other$xmmc != null : !this$xmmc.equals(other$xmmc)) return false;
        final Object this$je = this.getJe();
        final Object other$je = other.getJe();
        if (this$je == null ? other$je != null : !this$je.equals(other$je)) return false;
        final Object this$slv = this.getSlv();
        final Object other$slv = other.getSlv();
        if (this$slv == null ? other$slv != null : !this$slv.equals(other$slv)) return false;
        final Object this$se = this.getSe();
        final Object other$se = other.getSe();
        if (this$se == null ? other$se != null : !this$se.equals(other$se)) return false;
        final Object this$ssflbm = this.getSsflbm();
        final Object other$ssflbm = other.getSsflbm();
        if (this$ssflbm == null ? other$ssflbm != null : !this$ssflbm.equals(other$ssflbm)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its String hash, using 43 for null. With every
        // field null, the first step gives 1*59+43=102 and the second gives 102*59+43=6061. Int
        // overflow on longer strings wraps without error.
        final int PRIME = 59;
        int result = 1;
        final Object $xh = this.getXh();
        result = result * PRIME + ($xh == null ? 43 : $xh.hashCode());
        final Object $fphxz = this.getFphxz();
        result = result * PRIME + ($fphxz == null ? 43 : $fphxz.hashCode());
        final Object $xmmc = this.getXmmc();
        result = result * PRIME + ($xmmc == null ? 43 : $xmmc.hashCode());
        final Object $je = this.getJe();
        result = result * PRIME + ($je == null ? 43 : $je.hashCode());
        final Object $slv = this.getSlv();
        result = result * PRIME + ($slv == null ? 43 : $slv.hashCode());
        final Object $se = this.getSe();
        result = result * PRIME + ($se == null ? 43 : $se.hashCode());
        final Object $ssflbm = this.getSsflbm();
        result = result * PRIME + ($ssflbm == null ? 43 : $ssflbm.hashCode());
        return result;
    }

    /**
     * Prints every field by name in declaration order, and a null field shows as the word null.
     */
    public String toString() {
        return "FyxmList(xh=" + this.getXh() + ", fphxz=" + this.getFphxz() + ", xmmc=" + this.getXmmc() + ", je=" + this.getJe() + ", slv=" + this.getSlv() + ", se=" + this.getSe() + ", ssflbm=" + this.getSsflbm() + ")";
    }
}
