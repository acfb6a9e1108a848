package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller: keeps the overlays (in z-index order), the popup, the
 * camera (centre, zoom) and the own-position data that its {@link MapView} draws; a tap on a marker
 * calls the marker-click listener, a long press the long-click listener. Camera moves are immediate
 * (no animation).
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Called with the point under the finger when the map is long-pressed. */
	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	private static final Comparator<Overlay> BY_Z = new Comparator<Overlay>() {
		@Override
		public int compare(Overlay a, Overlay b) {
			return a.zIndex - b.zIndex;
		}
	};

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	LatLng center = new LatLng(39.9087, 116.3975);
	float zoom = 12;
	MyLocationData myLocationData;
	boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapLongClickListener onMapLongClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		Collections.sort(overlays, BY_Z);
		view.invalidate();
		return overlay;
	}

	/** Removes every overlay and the popup. */
	public void clear() {
		overlays.clear();
		showInfoWindow(null);
	}

	/** Shows the popup in place of the one shown (null: none). */
	public void showInfoWindow(InfoWindow window) {
		view.swapInfoView(infoWindow, window);
		infoWindow = window;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.bounds != null) {
			fit(update.bounds);
		}
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.requestLayout();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	void longPressed(LatLng point) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(point);
		}
	}

	boolean markerTapped(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** Centres on the box and, once the view has a size, zooms so that it fills 80% of it (3 to 19). */
	private void fit(LatLngBounds b) {
		center = b.getCenter();
		double spanLat = b.northeast.latitude - b.southwest.latitude;
		double spanLng = b.northeast.longitude - b.southwest.longitude;
		if (view.getWidth() > 0 && view.getHeight() > 0 && (spanLat > 0 || spanLng > 0)) {
			double pxPerDegree = Math.min(spanLng > 0 ? 0.8 * view.getWidth() / spanLng : Double.MAX_VALUE,
					spanLat > 0 ? 0.8 * view.getHeight() / spanLat : Double.MAX_VALUE);
			zoom = (float) Math.max(3, Math.min(19, Math.log(pxPerDegree * 360 / 256) / Math.log(2)));
		}
	}
}
