package com.zenvafen.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.zenvafen.yunplatform.hbfc.permission.MIPUSH_RECEIVE";
  }
}
