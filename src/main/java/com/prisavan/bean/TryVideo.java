/*
 * Declares an empty type with no fields or methods.
 */
package com.prisavan.bean;

public class TryVideo {

}
