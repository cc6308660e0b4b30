package com.lannovan.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An authenticator that answers a challenge with the MD5 digest of the
 * challenge key followed by the password.
 */
class OptionalPasswordAuthenticator extends AuthenticatorAdapter
{
    public OptionalPasswordAuthenticator(byte[] pass)
    {
        // A null password keeps the empty default.
        if (pass != null)
            password = pass;
    }
    
    public byte[] generateResponse(byte[] challenge)
    {
        MasterAuthenticator.getChallengeStrFromChallenge(challenge);
        /**
         * The key follows the protocol name, separated by a newline.
         */
        byte[] key = MasterAuthenticator.getKeyFromChallenge(challenge);
        try
        {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // Order matters: the digest covers key then password, and swapping them changes the
            // 16-byte result.
            md.update(key);
            md.update(password);
            return (md.digest());
        } 
        catch (NoSuchAlgorithmException ex)
        {            
            // If MD5 is unavailable, the response is empty.
            return (new byte[0]);
        }

    }
    
    byte[] password = new byte[0];
}
