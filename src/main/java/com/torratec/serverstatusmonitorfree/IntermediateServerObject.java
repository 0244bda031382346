/*
 * Holds one server's display name, id and selection flag.
 */
package com.torratec.serverstatusmonitorfree;

class IntermediateServerObject {
    public String strDisplayName;
    public String strServerId;
    public boolean bSelected;
}
