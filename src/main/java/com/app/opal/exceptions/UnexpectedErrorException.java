/*
 * Checked exception for unexpected failures; its constructors take either no cause or keep the
 * given one as the cause.
 */
package com.app.opal.exceptions;

public class UnexpectedErrorException extends Exception{
    
    private static final long serialVersionUID = 1L;

    public UnexpectedErrorException(){}
    
    public UnexpectedErrorException(Exception e) {
        super(e);
    }
    
    public UnexpectedErrorException(Throwable e) {
        super(e);
    }
}
