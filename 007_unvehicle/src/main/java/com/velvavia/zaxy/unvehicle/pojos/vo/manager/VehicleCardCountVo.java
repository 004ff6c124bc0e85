/*
 * Plain holder for card counts of one suit type and color: a total plus tallies of cards waiting
 * to be drawn, lost and finished, with handwritten getters and setters.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

public class VehicleCardCountVo {

    private String id;

    private String suitType;

    private String color;

    /**
     * The counts are Integer rather than int, so an unset count reads as null instead of zero.
     */
    private Integer total;

    /**
     * Nothing here ties total to the three status tallies, so any agreement between them depends
     * on whoever fills the object.
     */
    private Integer waitDrawTotal;

    private Integer loseTotal;

    private Integer finishTotal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuitType() {
        return suitType;
    }

    public void setSuitType(String suitType) {
        this.suitType = suitType;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getWaitDrawTotal() {
        return waitDrawTotal;
    }

    public void setWaitDrawTotal(Integer waitDrawTotal) {
        this.waitDrawTotal = waitDrawTotal;
    }

    public Integer getLoseTotal() {
        return loseTotal;
    }

    public void setLoseTotal(Integer loseTotal) {
        this.loseTotal = loseTotal;
    }

    public Integer getFinishTotal() {
        return finishTotal;
    }

    public void setFinishTotal(Integer finishTotal) {
        this.finishTotal = finishTotal;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
