package com.baidu.mapapi.map;

/** Stand-in for the map SDK's overlay description, turned into an overlay by {@link BaiduMap#addOverlay}. */
public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
