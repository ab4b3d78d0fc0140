/*
 * Declares an empty final class with no members or behaviour.
 */
package com.welmelio.upa.push;

public final class ServerUtilities {
        
}
