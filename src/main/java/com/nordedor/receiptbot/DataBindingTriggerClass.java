package com.nordedor.receiptbot;

/**
 * Empty class that triggers data binding generation.
 */
public class DataBindingTriggerClass {
}
