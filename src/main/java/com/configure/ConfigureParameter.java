package com.configure;

import java.util.Arrays;
import java.util.List;

/**
 * Build configuration: the product name that the code compares with, and the languages whose
 * tables ship in res/xml.
 */
public class ConfigureParameter {
    // The map FPV build: none of the product names compared in the code.
    public static final String APP = "GZ_MAP_FPV";

    public static final List<Integer> SupportLanguageConfigureList = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8);

    /** The command set the FH serial channel is opened with. */
    public static final SerialReceiveCommandSet SERIAL_RECEIVE_COMMAND_SET_TYEP = SerialReceiveCommandSet.GPS_FLIGHT_CONTROL;

    public enum SerialReceiveCommandSet {
        GPS_FLIGHT_CONTROL(1);

        private final int value;

        SerialReceiveCommandSet(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
