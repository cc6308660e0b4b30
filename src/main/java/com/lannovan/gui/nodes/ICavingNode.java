/*
 * Read-only caving data grouped into ten indexed tables: user data, DMS summary, tunnel,
 * drawpoint, constraint, constraint check, DTF, ring neighbour, plan details and plan summary.
 * Every table follows the same four-method pattern: a count, then a name, a type and a value for
 * each index. All of these are returned as text, and no table declares a setter.
 */
package com.lannovan.gui.nodes;

/**
 * Any table can be listed generically by calling its count getter and then its name, type and
 * value getters with the same index.
 */
public interface ICavingNode {

    // Dms Usr Data Information
    public int getUserDataCount();
    public String getUserDataName(int index);
    public String getUserDataType(int index);
    public String getUserData(int index);

    // Dms Sum Information
    public int getDMSSummaryCount();
    public String getDMSSummaryName(int index);
    public String getDMSSummaryType(int index);
    public String getDMSSummary(int index);

    // DMS Tunnel Information
    public int getDMSTunnelInfoCount();
    public String getDMSTunnelInfoName(int index);
    public String getDMSTunnelInfoType(int index);
    public String getDMSTunnelInfo(int index);

    // DMS Drawpoint Information
    public int getDMSDrawpointInfoCount();
    public String getDMSDrawpointInfoName(int index);
    public String getDMSDrawpointInfoType(int index);
    public String getDMSDrawpointInfo(int index);

    // Constraint Information
    public int getDMSConstraintCount();
    public String getDMSConstraintName(int index);
    public String getDMSConstraintType(int index);
    public String getDMSConstraint(int index);

    // Constraint Check Information
    public int getDMSConstraintChecksCount();
    public String getDMSConstraintChecksName(int index);
    public String getDMSConstraintChecksType(int index);
    public String getDMSConstraintChecks(int index);

    // DTF Information
    public int getDTFInfoCount();
    public String getDTFInfoName(int index);
    public String getDTFInfoType(int index);
    public String getDTFInfo(int index);

    // Ring Neigbours Information
    public int getRingNeighboursInfoCount();
    public String getRingNeighboursInfoName(int index);
    public String getRingNeighboursInfoType(int index);
    public String getRingNeighboursInfo(int index);

    // Ring Plan Information
    public int getPlanDetailsInfoCount();
    public String getPlanDetailsInfoName(int index);
    public String getPlanDetailsInfoType(int index);
    public String getPlanDetailsInfo(int index);

    // Ring Plan Information
    public int getPlanSummaryInfoCount();
    public String getPlanSummaryInfoName(int index);
    public String getPlanSummaryInfoType(int index);
    public String getPlanSummaryInfo(int index);
}
