package com.baidu.mapapi.search.geocode;

/** Stand-in for the map SDK's geocoder: the app only declares a field of this type (place search goes to its own server). */
public class GeoCoder {
}
