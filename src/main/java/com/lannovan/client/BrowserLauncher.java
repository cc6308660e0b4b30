package com.lannovan.client;

/**
 * Placeholder type of ClientManager's browserLauncher field, which nothing sets or reads.
 */
public class BrowserLauncher
{
}
