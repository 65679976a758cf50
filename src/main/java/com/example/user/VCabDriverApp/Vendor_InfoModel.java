/*
 * Holds one ride row as five strings: pickup, drop-off, fare, distance and time. The Gson
 * annotations map each field to the same JSON key that PaymentActivity reads by hand, and the
 * constructor takes the values in that same order.
 */
package com.example.user.VCabDriverApp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vendor_InfoModel {

    /**
     * Each SerializedName must match the server's key exactly; Expose matters only when Gson is
     * built to skip fields that lack it.
     */
    @SerializedName("pickup_location")
    @Expose
    private String pickupLocation;
    @SerializedName("dropout_location")
    @Expose
    private String dropoutLocation;
    /**
     * The key is spelled "total_fair" and must stay that way to match the JSON.
     */
    @SerializedName("total_fair")
    @Expose
    private String totalFair;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("time")
    @Expose
    private String time;

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getDropoutLocation() {
        return dropoutLocation;
    }

    public void setDropoutLocation(String dropoutLocation) {
        this.dropoutLocation = dropoutLocation;
    }

    public String getTotalFair() {
        return totalFair;
    }

    public void setTotalFair(String totalFair) {
        this.totalFair = totalFair;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stores the five values as given, with no parsing, so a fare of "120" stays text and a null
     * argument stays null.
     */
    public Vendor_InfoModel(String pickupLocation, String dropoutLocation, String totalFair, String distance, String time) {
        this.pickupLocation = pickupLocation;
        this.dropoutLocation = dropoutLocation;
        this.totalFair = totalFair;
        this.distance = distance;
        this.time = time;
    }
}
