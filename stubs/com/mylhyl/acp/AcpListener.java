/*
 * Small replacement for com.mylhyl's Acp permission library (not served).
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
