/*
 * Stand-in for Baidu map SDK's MyLocationData (com.baidu.mapapi, not served by any registry): the
 * user's position the map marks while its location layer is on.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float direction;
    public final float accuracy;

    MyLocationData(double latitude, double longitude, float direction, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.accuracy = accuracy;
    }

    public static class Builder {

        private double mLatitude;
        private double mLongitude;
        private float mDirection;
        private float mAccuracy;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        /** Heading in degrees, clockwise from north. */
        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        /** Accuracy radius in metres. */
        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude, mDirection, mAccuracy);
        }
    }
}
