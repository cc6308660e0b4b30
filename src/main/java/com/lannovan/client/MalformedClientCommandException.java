/*
 * Checked exception carrying an optional detail message for a malformed client command.
 */
package com.lannovan.client;

@SuppressWarnings("serial")
public class MalformedClientCommandException extends Exception
{
  public MalformedClientCommandException()
  {super();}
  public MalformedClientCommandException(String details)
  {super(details);}
}
