/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordedor.receiptbot.utils;

public class OkHttp3Stack {}
