/*
 * Holds the fully qualified name of a custom payment broadcast permission as a constant.
 */
package com.Bralerel.Mania.Space.Quest;

public final class Manifest {
   public static final class permission {
     public static final String PAYMENT_BROADCAST="com.Bralerel.Mania.Space.Quest.permissions.PAYMENT_BROADCAST";
  }
}
