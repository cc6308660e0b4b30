/*
 * Reads ten array-valued properties of a node (userData, DMSSummary, DMSTunnelInfo,
 * DMSDrawpointInfo, DMSConstraint, DMSConstraintChecks, DTFInfo, RingNeighboursInfo,
 * PlanDetailsInfo and PlanSummaryInfo) through the NodeManager singleton, with four overrides per
 * property: element count, element name, element type and element value. Every accessor passes
 * NodeManager the property key, the index where one applies, the fixed argument 30 and getData().
 * It then blocks on the returned future for at most 500 milliseconds. Interruption, a failed task
 * or a timeout is swallowed, and a preset fallback is returned instead. The constructor keeps only
 * the first line of its input as the id.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Declares no fields, and the only state set here is the inherited _id. Nothing is cached, so
 * every accessor call makes a fresh request and waits again.
 */
public class CavingNode extends CavingNodeBase {

	/**
	 * Only the text before the first newline becomes the id, and later lines are ignored:
	 * "N17\nfoo" gives "N17". Text without a newline is used whole, and an empty string gives an
	 * empty id. Text made only of newlines splits to an empty array, so values[0] throws
	 * ArrayIndexOutOfBoundsException. Null data throws NullPointerException.
	 */
	public CavingNode(String data){
		String[] values = data.split("\n");
		this._id = values[0];
	}
	
	/**
	 * The count is read from the future and passed through NodeManager.toInteger, and the wait is
	 * capped at 5*100 = 500 milliseconds. On interruption, task failure or timeout the catch
	 * leaves result at 0, so the caller gets a count of 0 rather than an exception. Each call can
	 * block its thread. Reading the count and then the names of 10 elements could wait up to 11 ×
	 * 500 ms = 5.5 seconds in the worst case.
	 */
	@Override
	public int getUserDataCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("userData", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The preset label is also the fallback: for index 3, a failed or late lookup returns
	 * "userData[3]". The index is forwarded without a range check against the count.
	 */
	@Override
	public String getUserDataName(int index) {
		String result = "userData[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("userData", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Uses the same bracketed label as getUserDataName for its fallback. After a failure, the name
	 * and the type of index 2 are both "userData[2]" and cannot be told apart.
	 */
	@Override
	public String getUserDataType(int index) {
		String result = "userData[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("userData", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Unlike the name and type accessors, this falls back to an empty string. On success, whatever
	 * the future yields is returned unchanged, so a null from it would reach the caller.
	 */
	@Override
	public String getUserData(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("userData", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Same pattern as getUserDataCount under the key "DMSSummary": 0 on interruption, failure or
	 * the 500 ms timeout.
	 */
	@Override
	public int getDMSSummaryCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DMSSummary", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The fallback for index 0 is "DMSSummary[0]", which is also the label built before the
	 * lookup.
	 */
	@Override
	public String getDMSSummaryName(int index) {
		String result = "DMSSummary[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DMSSummary", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The type falls back to the same "DMSSummary[index]" label as the name.
	 */
	@Override
	public String getDMSSummaryType(int index) {
		String result = "DMSSummary[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DMSSummary", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Falls back to "" when the value cannot be fetched within 500 ms.
	 */
	@Override
	public String getDMSSummary(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DMSSummary", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for the "DMSTunnelInfo" key. It falls back to 0, so a timeout and a truly empty array
	 * look the same to the caller.
	 */
	@Override
	public int getDMSTunnelInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DMSTunnelInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * For index 4, a failed lookup returns "DMSTunnelInfo[4]".
	 */
	@Override
	public String getDMSTunnelInfoName(int index) {
		String result = "DMSTunnelInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DMSTunnelInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Shares the bracketed fallback label with getDMSTunnelInfoName.
	 */
	@Override
	public String getDMSTunnelInfoType(int index) {
		String result = "DMSTunnelInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DMSTunnelInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Returns "" on interruption, failure or timeout.
	 */
	@Override
	public String getDMSTunnelInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DMSTunnelInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "DMSDrawpointInfo", with 0 as the fallback after the 500 ms cap.
	 */
	@Override
	public int getDMSDrawpointInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DMSDrawpointInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The fallback name is "DMSDrawpointInfo[index]", for example "DMSDrawpointInfo[1]".
	 */
	@Override
	public String getDMSDrawpointInfoName(int index) {
		String result = "DMSDrawpointInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DMSDrawpointInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The type fallback is the same label as the name fallback.
	 */
	@Override
	public String getDMSDrawpointInfoType(int index) {
		String result = "DMSDrawpointInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DMSDrawpointInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The value fallback is the empty string.
	 */
	@Override
	public String getDMSDrawpointInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DMSDrawpointInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "DMSConstraint", kept separate from the "DMSConstraintChecks" key below. It falls
	 * back to 0.
	 */
	@Override
	public int getDMSConstraintCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DMSConstraint", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * For index 2, a failed lookup returns "DMSConstraint[2]".
	 */
	@Override
	public String getDMSConstraintName(int index) {
		String result = "DMSConstraint[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DMSConstraint", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Shares its fallback label with getDMSConstraintName.
	 */
	@Override
	public String getDMSConstraintType(int index) {
		String result = "DMSConstraint[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DMSConstraint", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Returns "" when the value cannot be fetched.
	 */
	@Override
	public String getDMSConstraint(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DMSConstraint", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "DMSConstraintChecks", with 0 on interruption, failure or timeout.
	 */
	@Override
	public int getDMSConstraintChecksCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DMSConstraintChecks", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The fallback label is "DMSConstraintChecks[index]".
	 */
	@Override
	public String getDMSConstraintChecksName(int index) {
		String result = "DMSConstraintChecks[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DMSConstraintChecks", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The type falls back to the same label as the name.
	 */
	@Override
	public String getDMSConstraintChecksType(int index) {
		String result = "DMSConstraintChecks[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DMSConstraintChecks", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The value falls back to "".
	 */
	@Override
	public String getDMSConstraintChecks(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DMSConstraintChecks", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "DTFInfo". A result of 0 may mean no elements or a lookup that did not finish
	 * within 500 ms.
	 */
	@Override
	public int getDTFInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("DTFInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * For index 0, a failed lookup returns "DTFInfo[0]".
	 */
	@Override
	public String getDTFInfoName(int index) {
		String result = "DTFInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("DTFInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Shares its fallback label with getDTFInfoName.
	 */
	@Override
	public String getDTFInfoType(int index) {
		String result = "DTFInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("DTFInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Returns "" on any of the three caught exceptions.
	 */
	@Override
	public String getDTFInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("DTFInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "RingNeighboursInfo", falling back to 0.
	 */
	@Override
	public int getRingNeighboursInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("RingNeighboursInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The fallback name is "RingNeighboursInfo[index]".
	 */
	@Override
	public String getRingNeighboursInfoName(int index) {
		String result = "RingNeighboursInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("RingNeighboursInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The type falls back to the same label as the name.
	 */
	@Override
	public String getRingNeighboursInfoType(int index) {
		String result = "RingNeighboursInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("RingNeighboursInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The value falls back to the empty string.
	 */
	@Override
	public String getRingNeighboursInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("RingNeighboursInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "PlanDetailsInfo", with 0 after interruption, failure or the 500 ms cap.
	 */
	@Override
	public int getPlanDetailsInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("PlanDetailsInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * For index 5, a failed lookup returns "PlanDetailsInfo[5]".
	 */
	@Override
	public String getPlanDetailsInfoName(int index) {
		String result = "PlanDetailsInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("PlanDetailsInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Shares its fallback label with getPlanDetailsInfoName.
	 */
	@Override
	public String getPlanDetailsInfoType(int index) {
		String result = "PlanDetailsInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("PlanDetailsInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * Returns "" when the value is not available in time.
	 */
	@Override
	public String getPlanDetailsInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("PlanDetailsInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
	
	/**
	 * Count for "PlanSummaryInfo", following the same 500 ms wait and 0 fallback as the other
	 * counts.
	 */
	@Override
	public int getPlanSummaryInfoCount() {
		int result = 0;
		try{
			result = NodeManager.toInteger(NodeManager.getInstance().
					  					 getArrayPropertyCount("PlanSummaryInfo", 30, getData()).get(5*100, TimeUnit.MILLISECONDS));
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The fallback name is "PlanSummaryInfo[index]", for example "PlanSummaryInfo[7]".
	 */
	@Override
	public String getPlanSummaryInfoName(int index) {
		String result = "PlanSummaryInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyName("PlanSummaryInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The type falls back to the same label as the name.
	 */
	@Override
	public String getPlanSummaryInfoType(int index) {
		String result = "PlanSummaryInfo[" + index + "]";
		try{
			result = NodeManager.getInstance().
					   getArrayPropertyType("PlanSummaryInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}

	/**
	 * The last value accessor falls back to "" like the others, and a null from a completed future
	 * is passed through unchanged.
	 */
	@Override
	public String getPlanSummaryInfo(int index) {
		String result = "";
		try{
			String val = NodeManager.getInstance().
								getPropertyValue("PlanSummaryInfo", index, 30, getData()).get(5*100, TimeUnit.MILLISECONDS);
			result = val;
		}catch(InterruptedException | ExecutionException | TimeoutException e){
	    	
	    }
		return result;
	}
}
