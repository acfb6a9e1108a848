package com.baidu.mapapi.map;

/** Stand-in for the map SDK's overlay: something drawn on the map, above others by z-index. */
public abstract class Overlay {
	int zIndex;
}
