package com.lannovan.net;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.Language;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The default authenticator for Master.
 *
 * A challenge holds the name of an authentication protocol, such as "SimplePassword 1.0" or
 * "OptionalPassword 1.0", optionally followed by a newline character and a key as raw bytes.
 * Once a password protocol is recognised, all further work is delegated to an authenticator
 * for that protocol.
 */

public class MasterAuthenticator implements Authenticator {

    /**
     * Construct an object with a password
     * @param pass the password used to authorize clients
     */
    public MasterAuthenticator(byte[] pass) {
        // A null password is treated as an empty one.
        if (pass == null)
            password = new byte[0];
        else
            password = pass;
    }

    /**
     * Simply delegates to the underlying authenticator that will
     * issue the actual password authentication protocol.
     */
    public byte[] generateChallenge() {
        // No challenge is generated until a password protocol has been chosen.
        if (auth != null)
            return (auth.generateChallenge());
        return new byte[0];
    }

    /**
     * Share the routine to get the bytes for a string.  Any subsequent decisions on unicode 
     * and/or character sets can be changed here.
     */
    public static byte[] getStringBytes(String str) {
        return Language.stringToBytes(str);
    }

    /**
     * Answers an "Identify Yourself" challenge with the host name, host address,
     * user name and working directory.  Else generate the response of the
     * password authentication protocol named in the challenge.
     */
    public byte[] generateResponse(byte[] challenge) {
        // Once a protocol is chosen, every later call is delegated, and the protocol name in later
        // challenges is not checked again.
        if (auth != null)
            return (auth.generateResponse(challenge));
        String challengeStr = Language.bytesToString(getChallengeStrFromChallenge(challenge));
        // Exact, case-sensitive match against the text before the first newline.
        if (challengeStr.equals("Identify Yourself")) {
            String identity = new String();
            try {
                // Reply format is "host;address;user;dir". If an exception is thrown, the parts
                // gathered so far are dropped and only the error text is sent.
                identity = InetAddress.getLocalHost().getHostName() + ";";
                identity = identity + InetAddress.getLocalHost().getHostAddress() + ";";
                identity = identity + ClientManager.getUserName() + ";";
                identity = identity + System.getProperty("user.dir");
            } catch (java.lang.SecurityException e) {
                identity = "Java security exception";
            } catch (UnknownHostException e) {
                identity = "Unknown host exception";
            }
            return (getStringBytes(identity));
        } else if (challengeStr.equals("SimplePassword 1.0")) {
            // The delegate is kept for all remaining calls and receives the full challenge,
            // including the key.
            auth = new SimplePasswordAuthenticator(password);
            return (auth.generateResponse(challenge));
        } else if (challengeStr.equals("OptionalPassword 1.0")) {
            auth = new OptionalPasswordAuthenticator(password);
            return (auth.generateResponse(challenge));
        }
        // An unknown protocol gets an empty response, and no delegate is set.
        return (new byte[0]);
    }

    /**
     * Again, simply delegate to the privately held authenticator which will
     * check the authentication protocol chain.
     */
    public int checkResponse(byte[] challenge, byte[] response) {
        if (auth != null)
            return (auth.checkResponse(challenge, response));
        // With no delegate, every response is accepted.
        return (AUTHENTICATION_COMPLETE);
    }

    /**
     * Delegates to the privately held authenticator, if any.
     */
    public byte[] generateChallenge(byte[] challenge, byte[] response) {
        if (auth != null)
            return (auth.generateChallenge(challenge, response));
        return (new byte[0]);
    }

    /**
     * Get the protocol name part of a challenge (the bytes before the first newline).
     */
    public static byte[] getChallengeStrFromChallenge(byte[] challenge) {
        int splitPos = 0;
        // Example: "SimplePassword 1.0\nK" gives its first 18 bytes. With no newline, the same
        // array is returned rather than a copy.
        while (splitPos < challenge.length && challenge[splitPos] != (byte) '\n')
            splitPos++;
        if (splitPos == challenge.length) {
            return (challenge);
        }
        byte[] result = new byte[splitPos];
        for (int bind = 0; bind < splitPos; bind++) {
            result[bind] = challenge[bind];
        }
        return (result);
    }

    /**
     * Get the authentication key in a challenge (the bytes after the first newline).
     */
    public static byte[] getKeyFromChallenge(byte[] challenge) {
        int splitPos = 0;
        while (splitPos < challenge.length && challenge[splitPos] != (byte) '\n')
            splitPos++;
        if (splitPos == challenge.length) {
            return (new byte[0]);
        }
        // Example: 10 bytes with the newline at index 4 give the 5 bytes after it. A trailing
        // newline gives an empty key. Only the first newline splits, so later newlines stay in the
        // key.
        byte[] result = new byte[challenge.length - splitPos - 1];
        for (int bind = 0; bind < challenge.length - splitPos - 1; bind++) {
            result[bind] = challenge[bind + splitPos + 1];
        }
        return (result);
    }

    /**
     * Join a protocol chain challenge string and a raw byte array sequence for the 
     * password.
     */
    public static byte[] joinChallengeAndKey(byte[] challenge, byte[] key) {
        // The key is ignored.
        return challenge;
    }

    protected byte[] password = new byte[0];
    /**
     * Null until generateResponse recognises a protocol name.
     */
    protected Authenticator auth = null;
}
