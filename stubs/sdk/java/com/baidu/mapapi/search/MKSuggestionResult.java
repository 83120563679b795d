// Stand-in for the Baidu search SDK's MKSuggestionResult: a search suggestion answer (never produced here).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
