package com.baidu.mapapi.search.poi;

/** Stand-in for the map SDK's place search: the app only declares a field of this type (place search goes to its own server). */
public class PoiSearch {
}
