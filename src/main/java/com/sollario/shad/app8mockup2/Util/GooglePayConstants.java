package com.sollario.shad.app8mockup2.Util;

import java.util.Arrays;
import java.util.List;

public class GooglePayConstants {
  /**
   * Fixed-size lists from Arrays.asList: add or remove throws, so copy one before changing it.
   */
  public static final List<String> SUPPORTED_NETWORKS = Arrays.asList("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA");

  public static final List<String> SUPPORTED_METHODS = Arrays.asList("PAN_ONLY", "CRYPTOGRAM_3DS");

  public static final List<String> SHIPPING_SUPPORTED_COUNTRIES = Arrays.asList("CA", "US");

  /**
   * The allowed payment environment specifies whether you want to process a test
   * transaction or a real transaction.
   */
  public static final int PAYMENTS_ENVIRONMENT = 1;


  /**
   * Holds constants only; the private constructor blocks instantiation.
   */
  private GooglePayConstants() {
  }
}
