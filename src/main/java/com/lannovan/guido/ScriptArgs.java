/*
 * Holds a script name and its argument string together, read back through two getters with no
 * setters.
 */
package com.lannovan.guido;

class ScriptArgs 
{	
	private String script_name = "";
	private String args = "";
	
	public ScriptArgs(String script_name, String args)
	{
		this.script_name = script_name;
		this.args = args;
	}
	
	public String getScriptName()
	{
		return script_name;
	}
	
	public String getScriptArgs()
	{
		return args;
	}
}
