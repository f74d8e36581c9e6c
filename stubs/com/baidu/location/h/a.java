/*
 * Stand-in for an internal class of Baidu's location SDK (not served). The app reads its static
 * field i in a code path no caller reaches (WayPointModePresenter.sendPoint); nothing sets it.
 */
package com.baidu.location.h;

public class a {
    public static int i;
}
