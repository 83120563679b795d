// Stand-in for the Baidu search SDK's MKAddrInfo: an address look-up answer (never produced here).
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
