/*
 * Gson model of the login answer: a status, an access token, and a nested data object holding the
 * driver's id, role, names, mobile number and driver status. Gson fills the fields by their
 * serialized names. @Expose matters only when Gson is built to exclude fields without it. There
 * are no setters, so a parsed instance is read only.
 */
package com.example.user.VCabDriverApp.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverLoginResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. It maps the "data" object of
     * the login answer.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("role_id")
        @Expose
        private String roleId;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        /**
         * Kept as the raw string the server sends; no values are checked here.
         */
        @SerializedName("driver_status")
        @Expose
        private String driverStatus;

        public String getId() {
            return id;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDriverStatus() {
            return driverStatus;
        }
    }
}
