/*
 * Unchecked exception type with no fields, constructors or messages of its own.
 */
package com.hy.multiapp.libnetwork.exception;

public class ConvertException extends RuntimeException {
}
