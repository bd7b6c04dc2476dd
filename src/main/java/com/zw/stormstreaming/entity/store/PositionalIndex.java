/*
 * Holds one vehicle's position as a longtitude and latitude pair, plus a vtime, with value-based
 * equals, hashCode and toString over all four fields. The coordinates are kept as strings, so
 * equality is textual: "116.30" and "116.3" are different values.
 */
package com.zw.stormstreaming.entity.store;

public class PositionalIndex {
    private String longtitude;
    private String latitude;
    private String vehicleId;
    /**
     * Boxed, so it may stay null; equals and hashCode treat null as a value of its own.
     */
    private Long vtime;

    public String getLongtitude() {
        return this.longtitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public Long getVtime() {
        return this.vtime;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVtime(Long vtime) {
        this.vtime = vtime;
    }

    /**
     * Fields are compared in declaration order, and a null field matches only another null field.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PositionalIndex)) return false;
        final PositionalIndex other = (PositionalIndex) o;
        if (!other.canEqual(this)) return false;
        final Object this$longtitude = this.getLongtitude();
        final Object other$longtitude = other.getLongtitude();
        if (this$longtitude == null ? other$longtitude != null : !this$longtitude.equals(other$longtitude))
            return false;
        final Object this$latitude = this.getLatitude();
        final Object other$latitude = other.getLatitude();
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude)) return false;
        final Object this$vehicleId = this.getVehicleId();
        final Object other$vehicleId = other.getVehicleId();
        if (this$vehicleId == null ? other$vehicleId != null : !this$vehicleId.equals(other$vehicleId)) return false;
        final Object this$vtime = this.getVtime();
        final Object other$vtime = other.getVtime();
        if (this$vtime == null ? other$vtime != null : !this$vtime.equals(other$vtime)) return false;
        return true;
    }

    /**
     * The other object's canEqual is checked in equals, so a subclass that narrows this keeps
     * comparisons symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PositionalIndex;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $longtitude = this.getLongtitude();
        result = result * PRIME + ($longtitude == null ? 43 : $longtitude.hashCode());
        final Object $latitude = this.getLatitude();
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $vehicleId = this.getVehicleId();
        result = result * PRIME + ($vehicleId == null ? 43 : $vehicleId.hashCode());
        final Object $vtime = this.getVtime();
        result = result * PRIME + ($vtime == null ? 43 : $vtime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as "null" through string concatenation.
        return "PositionalIndex(longtitude=" + this.getLongtitude() + ", latitude=" + this.getLatitude() + ", vehicleId=" + this.getVehicleId() + ", vtime=" + this.getVtime() + ")";
    }
}
