package com.lannovan.guido;

/**
 * Save status of a file watched by GuidoFileSaveMonitor.
 */
public enum State
{
	/**
	 * Each value is the same text as the constant's name.
	 */
	PENDING("PENDING"), SUCCESS("SUCCESS"), FAILURE("FAILURE");

	private final String value;

	State(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
