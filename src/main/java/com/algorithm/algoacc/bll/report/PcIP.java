/*
 * Mutable holder for a machine's IP address, its name and a found flag.
 */
package com.algorithm.algoacc.bll.report;

public class PcIP {

    public String ipAddress = "";
    public String pcName = "";
    public boolean algoFound = false;

}
