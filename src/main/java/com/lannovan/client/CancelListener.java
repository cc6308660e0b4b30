package com.lannovan.client;

import java.util.EventListener;

/**
 * Listener type that ClientManager's push/popCancelListener take; they do nothing with it.
 */
public interface CancelListener extends EventListener
{
}
