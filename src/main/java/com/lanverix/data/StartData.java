/*
 * Public-field holder for start-up values such as stop state, version and package details,
 * serializable with Java object serialization.
 */
package com.lanverix.data;

import com.lanverix.utils.NoProguard;

import java.io.Serializable;

public class StartData implements NoProguard, Serializable
{
    public boolean isLoadSuccess;
    public int isStop;
    public int nowVersion;
    public String PackageUrl;
    public String PackageHash;
    public String PackageSize;
    public String GameUrl;
    public String stopReason;
    public String Kefu;
}
