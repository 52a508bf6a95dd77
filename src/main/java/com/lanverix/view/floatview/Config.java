/*
 * Empty class with no fields or methods.
 */
package com.lanverix.view.floatview;

public class Config {
}
