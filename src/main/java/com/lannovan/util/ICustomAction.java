/*
 * Callback taking any number of untyped arguments, usable as a lambda.
 */
package com.lannovan.util;

@FunctionalInterface
public interface ICustomAction
{
    void accept(Object... args);
}
