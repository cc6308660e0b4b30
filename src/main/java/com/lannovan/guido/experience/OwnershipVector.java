/*
 * Plain data record for one ownership entry: primary flag, person, company, collaborative space
 * and access level.
 */
package com.lannovan.guido.experience;

public class OwnershipVector {

	public boolean			isPrimary;
	public String 			person;					
	public String			company;		
	public String			collaborativeSpace;		
	public OwnershipAccess	access;

	public enum OwnershipAccess
	{
		NoneSOV,
		BasicSOV,
		ReadSOV,
		ReadWriteSOV,
		AddSOV,
		RemoveSOV,
		AddRemoveSOV,
		FullSOV,
		AllSOV,
	}
}
