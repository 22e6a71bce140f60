/*
 * Empty class with no fields or methods, so it adds no behaviour.
 */
package com.caltario.game;

public class ListViewAdapter {}
