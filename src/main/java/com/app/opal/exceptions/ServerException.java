/*
 * Checked exception for server failures, created either empty or wrapping a cause.
 */
package com.app.opal.exceptions;

public class ServerException extends Exception{
    
    private static final long serialVersionUID = 1L;

    public ServerException(){}
    
    public ServerException(Exception e) {
       super(e);
    }

    public ServerException(Throwable e) {
        super(e);
     }

}
