package com.lannovan.gui;

/**
 * Marks a component that UIActiveManager may register: it is disabled while a form holds the UI.
 */
public interface UIActivationListener
{
}
