/*
 * Declares one shared constant, a default limit of 10.
 */
package com.dev.lei.view.adapter;

public interface AdapterConstants {
    int DEFAULT_LIMIT = 10;
}
