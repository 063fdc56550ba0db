/*
 * Gson maps the reply into nested lists: rows, each with elements, each with its own status and a
 * distance. Reading one distance means walking getRows(), getElements(), getDistance() and
 * getValue(). Any step can be null when the reply lacks that key, so each one needs a check.
 */
package com.jalrera.overview.model.DistanceMatrixAPI;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the Google Distance Matrix API; only the parts the app reads.
 */
public class DistanceMatrixResModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("rows")
    @Expose
    private List<Row> rows = null;

    public String getStatus() {
        return status;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {
        @SerializedName("elements")
        @Expose
        private List<Element> elements = null;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        /**
         * A per-element status, separate from the top-level one. The reply can succeed overall
         * while a single element carries no distance.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("distance")
        @Expose
        private Distance distance;

        public String getStatus() {
            return status;
        }

        public Distance getDistance() {
            return distance;
        }
    }

    public static class Distance {
        /**
         * Metres.
         */
        @SerializedName("value")
        @Expose
        private Long value;

        /**
         * Returns a boxed Long, which is null when the key is missing. Unboxing it to long without
         * a check throws NullPointerException.
         */
        public Long getValue() {
            return value;
        }
    }
}
