// Stand-in for the Baidu search SDK's MKShareUrlResult: a share link answer (never produced here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
