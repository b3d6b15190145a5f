/*
 * Unchecked exception type; it carries only its class identity, no extra data.
 */
package com.hy.multiapp.libnetwork.exception;

public class ServerFailureException extends RuntimeException {
}
