// Stand-in for the Baidu map SDK's Overlay: base of everything drawn on a MapView.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
