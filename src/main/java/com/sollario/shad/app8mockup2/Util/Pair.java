/*
 * A mutable holder for two values of possibly different types; it has no equals or hashCode, so
 * pairs compare by identity.
 */
package com.sollario.shad.app8mockup2.Util;

public class Pair<E,K> {
  private E mFirst = null;
  private K mSecond = null;

  public Pair (E first, K second) {
    mFirst = first;
    mSecond = second;
  }

  public E first() { return mFirst; }
  public K second() { return mSecond; }

  public void setFirst(E f){mFirst = f;}

  public void setSecond(K s){mSecond = s;}
}
