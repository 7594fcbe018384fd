/*
 * Declares a report type with no fields or methods, so its instances carry no state.
 */
package com.algorithm.algoacc.bll.report;

public class ProductReport {
}
