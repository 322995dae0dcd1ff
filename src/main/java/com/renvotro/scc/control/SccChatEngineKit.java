/*
 * Declares an empty interface with no methods or constants.
 */
package com.renvotro.scc.control;

public interface SccChatEngineKit {
}
