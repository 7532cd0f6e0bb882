/*
 * Holds the sole binding id, 0, which InnerBrLookup names "_all".
 */
package com.nordedor.receiptbot;

public class BR {
  public static final int _all = 0;
}
