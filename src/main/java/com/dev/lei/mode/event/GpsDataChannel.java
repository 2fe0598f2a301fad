/*
 * Enumerates two channel kinds for GPS data: HTTP and TCP.
 */
package com.dev.lei.mode.event;

public enum  GpsDataChannel {
    HTTP,
    TCP
}
