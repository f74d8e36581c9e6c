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
}
