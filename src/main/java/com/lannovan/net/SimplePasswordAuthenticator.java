package com.lannovan.net;

/**
 * The "SimplePassword 1.0" protocol: the response to a challenge is the password itself, and a
 * response is accepted when it equals the password.
 */
class SimplePasswordAuthenticator extends AuthenticatorAdapter
{
	static final String PROTOCOL = "SimplePassword 1.0";

	/**
	 * Stays empty when null is passed, so the response and the check never see null.
	 */
	byte[] password = new byte[0];

	public SimplePasswordAuthenticator(byte[] pass)
	{
		if (pass != null)
			password = pass;
	}

	public byte[] generateChallenge()
	{
		// The challenge only names the protocol; the response does not depend on it.
		return MasterAuthenticator.getStringBytes(PROTOCOL);
	}

	public byte[] generateResponse(byte[] challenge)
	{
		return password;
	}

	public int checkResponse(byte[] challenge, byte[] response)
	{
		return java.util.Arrays.equals(password, response) ? AUTHENTICATION_COMPLETE : AUTHENTICATION_FAILED;
	}
}
