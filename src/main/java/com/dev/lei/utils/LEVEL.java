/*
 * Declares five ordered enum constants and exposes them as a Kotlin EnumEntries list built once
 * from values().
 */
package com.dev.lei.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

enum LEVEL {
   V,
   D,
   I,
   W,
   E;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<LEVEL> getEntries() {
      return $ENTRIES;
   }
}
