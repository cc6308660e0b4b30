/*
 * Signals failed authentication, carrying either the given reason or "authentication failed".
 */
package com.lannovan.net;

class SSIPAuthenticationException extends SSIPException 
{
    SSIPAuthenticationException(String reason) 
    {
        super(reason);
    }

    SSIPAuthenticationException() 
    {
        this("authentication failed");
    }
}
