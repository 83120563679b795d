// Stand-in for the Baidu search SDK's MKBusLineResult: a bus line answer (never produced here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
