/*
 * Produces random UUID strings with the hyphens removed, leaving 32 hex characters.
 */
package com.app.opal.utils;

import java.util.UUID;

public class UUIDGenerator {

    public static final String generateUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }


}
