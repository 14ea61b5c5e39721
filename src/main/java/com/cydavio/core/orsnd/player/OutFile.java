/*
 * Declares an empty public class with no fields or methods.
 */
package com.cydavio.core.orsnd.player;

public class OutFile {}
