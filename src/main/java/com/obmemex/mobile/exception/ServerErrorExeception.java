/*
 * Checked exception with no state; callers tell it apart by type alone.
 */
package com.obmemex.mobile.exception;

public class ServerErrorExeception extends Exception {

}
