/*
 * Authenticator that does nothing: it issues empty challenges and responses, and every response
 * check reports completion.
 */
package com.lannovan.net;

/**
 * Subclasses override only the steps their protocol needs.
 */
class AuthenticatorAdapter implements Authenticator
{
    public byte[] generateChallenge()
    {
        return new byte[0];
    }

    public byte[] generateResponse(byte[] challenge)
    {
        return new byte[0];
    }

    public int checkResponse(byte[] challenge, byte[] response)
    {
        return AUTHENTICATION_COMPLETE;
    }

    public byte[] generateChallenge(byte[] challenge, byte[] response)
    {
        return new byte[0];
    }
}
