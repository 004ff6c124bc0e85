/*
 * Holds one row of three string fields and is carried in the list that content exposes through
 * getZfxxList. Equality, hashing and text form all cover the three fields in the order xh, zfqdDm,
 * jydh.
 */
package com.velvavia.zaxy.pojos.dto.billing;

import lombok.Data;

@Data
public
class ZfxxList {
    private String xh;
    private String zfqdDm;
    private String jydh;

    public String getXh() {
        return xh;
    }

    public String getZfqdDm() {
        return zfqdDm;
    }

    public String getJydh() {
        return jydh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setZfqdDm(String zfqdDm) {
        this.zfqdDm = zfqdDm;
    }

    public void setJydh(String jydh) {
        this.jydh = jydh;
    }

    /**
     * equals checks this from the other side, so a subclass that overrides it can refuse equality
     * with plain ZfxxList instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ZfxxList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZfxxList)) return false;
        final ZfxxList other = (ZfxxList) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$xh = this.getXh();
        final Object other$xh = other.getXh();
        if (this$xh == null ? other$xh != null : !this$xh.equals(other$xh)) return false;
        final Object this$zfqdDm = this.getZfqdDm();
        final Object other$zfqdDm = other.getZfqdDm();
        if (this$zfqdDm == null ? other$zfqdDm != null : !this$zfqdDm.equals(other$zfqdDm)) return false;
        final Object this$jydh = this.getJydh();
        final Object other$jydh = other.getJydh();
        if (this$jydh == null ? other$jydh != null : !this$jydh.equals(other$jydh)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is ((1*59+43)*59+43)*59+43 = 357642. Any field that
        // is set replaces its 43 with its String hash.
        final int PRIME = 59;
        int result = 1;
        final Object $xh = this.getXh();
        result = result * PRIME + ($xh == null ? 43 : $xh.hashCode());
        final Object $zfqdDm = this.getZfqdDm();
        result = result * PRIME + ($zfqdDm == null ? 43 : $zfqdDm.hashCode());
        final Object $jydh = this.getJydh();
        result = result * PRIME + ($jydh == null ? 43 : $jydh.hashCode());
        return result;
    }

    public String toString() {
        return "ZfxxList(xh=" + this.getXh() + ", zfqdDm=" + this.getZfqdDm() + ", jydh=" + this.getJydh() + ")";
    }
}
