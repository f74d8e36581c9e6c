/*
 * Receiver with empty callbacks for drone real-time data, GPS data and general acknowledgements. A
 * plain instance ignores every call, so a subclass overrides the callbacks it needs.
 */
package com.util;

import com.welterix.technolog.model.DroneGeneralInformationACK;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;

public class SerialReceiver {

    /**
     * @brief 飞机实时信息回调
     */
    public void callbackDroneRealTimeInfomation(DroneRealTimeInfomation info){

    }
    public void callbackGPSRealTimeInfomation(DroneRealTimeInfomationGPS info){}

    public void callbackDroneGeneralACK(DroneGeneralInformationACK ack){}


}
