package com.lannovan.mlt;

/**
 * An MLTHandler of a Guido object, given the translated text of its label or caption.
 */
public interface GuidoMLTHandler extends MLTHandler
{
}
