package com.lannovan.modelbasepowerby.cadobject;

import java.util.List;

/**
 * Wraps one list of structures so that each element of the request's structures array becomes a
 * nested list.
 */
public class GeoCEFRequestStructuresWrapper {
   
	private List<GeoCEFRequestStructure> structure;

	/**
	 * @return structure
	 */
	public List<GeoCEFRequestStructure> getStructure() {
		return structure;
	}

	/**
	 * @param structure the structure to set
	 */
	public void setStructure(List<GeoCEFRequestStructure> structure) {
		this.structure = structure;
	}
	
	/**
     * public constructor for GeoCEFRequestStructuresWrapper class.
     */
    public GeoCEFRequestStructuresWrapper (List<GeoCEFRequestStructure> structure){
        this.structure =structure;
    }
    
    /**
     * No-argument constructor needed for Jackson deserialization.
     */
    public GeoCEFRequestStructuresWrapper (){
        
    }
}
