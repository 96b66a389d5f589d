/*
 * Declares an empty class with no fields or methods.
 */
package com.norsafen.rapidcleaner;

public class DataBindingInfo {
}
