/*
 * A comparator-style contract that orders two supplied objects rather than comparing the receiver
 * with one.
 */
package com.lannovan.guido;

public interface Orderable {
  int compareTo(Object first, Object second);
}
