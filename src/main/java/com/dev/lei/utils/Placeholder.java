/*
 * Declares an empty final class with no fields or methods.
 */
package com.dev.lei.utils;

public final class Placeholder {
}
