package com.lannovan.net;

/**
* The interface to an authenticator object. An authenticator produces challenges
* for its peer, answers the peer's challenges with responses, and checks the
* peer's responses to its own challenges.
* @see SSIPConnection
*/
public interface Authenticator 
{
   	/*
	 * Status codes returned by checkResponse
	 */
	public static final int AUTHENTICATION_COMPLETE = 0;
	/**
	 * CONTINUE means another challenge/response round follows. FAILED ends the exchange. These are
	 * the only values checkResponse is documented to return.
	 */
	public static final int AUTHENTICATION_CONTINUE = 1;
	public static final int AUTHENTICATION_FAILED = 2;
	
    /**
	* Generates a challenge to send to the peer.
	* @return a block of challenge text
	* @see #generateResponse
	* @see #checkResponse
	* @see #generateChallenge(byte[],byte[])
	*/
    public byte[] generateChallenge();

    /**
	* Generates a response (to a peer's challenge) to send back to the peer.
	* @param challenge the peer's challenge
	* @return a block of response text
	* @see #generateChallenge
	* @see #checkResponse
	*/
    public byte[] generateResponse(byte[] challenge);

    /**
	* Checks a response (to our challenge) from the peer.
	* @param challenge our challenge to the peer
	* @param response the peer's response
	* @return AUTHENTICATION_COMPLETE if the authentication completes successfully,
	*          AUTHENTICATION_CONTINUE if another challenge/response follows,
	*          or AUTHENTICATION_FAILED if the authentication has failed.
	* @see #generateChallenge
	* @see #generateResponse
	*/
    public int checkResponse(byte[] challenge, byte[] response);

    /**
	* Generates a further challenge to send to the peer from a previous
	* challenge and the peer's response to it.
	* @param challenge the previous challenge
	* @param response the peer's response
	* @return a block of challenge text
	* @see #generateResponse
	* @see #checkResponse
	*/
    public byte[] generateChallenge(byte[] challenge, byte[] response);

}
