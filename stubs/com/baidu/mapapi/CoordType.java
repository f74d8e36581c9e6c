/*
 * Stand-in for Baidu's map SDK (not served): the coordinate systems the SDK takes.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
