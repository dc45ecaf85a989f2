/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.lanvalix.community;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanvalix.community.permission.JPUSH_MESSAGE";
  }
}
