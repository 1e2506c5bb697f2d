/*
 * Empty class with no fields or methods.
 */
package com.dalsatec.android.entity;

public class Supports {
}
