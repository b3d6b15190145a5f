/*
 * Unchecked exception type adding no fields, constructors or messages to RuntimeException.
 */
package com.hy.multiapp.libnetwork.exception;

public class DecryptException extends RuntimeException {
}
