/*
 * Small replacement for the open-source NV21Convertor helper (org.easydarwin.blogdemos.hw, not
 * served): the converter the encoder check hands out; its callers only keep it.
 */
package org.easydarwin.blogdemos.hw;

public class NV21Convertor {
}
