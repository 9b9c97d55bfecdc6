// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address GeoCoder found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
        this.location = location;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return addressDetail.city + addressDetail.town;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The parts of the address: fastjson writes these public fields (the app reads "town"). */
    public static class AddressComponent {
        public String city;
        public String town;
    }
}
