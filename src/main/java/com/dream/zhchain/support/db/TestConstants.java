/*
 * Declares an empty class with no fields or methods.
 */
package com.dream.zhchain.support.db;

public class TestConstants {

}
