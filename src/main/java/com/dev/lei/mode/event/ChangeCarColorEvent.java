/*
 * Empty marker class; only its type carries meaning.
 */
package com.dev.lei.mode.event;

public class ChangeCarColorEvent {
}
