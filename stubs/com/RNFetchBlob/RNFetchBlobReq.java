// Stand-in for rn-fetch-blob's RNFetchBlobReq: a host service.
package com.RNFetchBlob;

import java.util.HashMap;

/** The fetch requests' shared state: the progress settings of each task, by task id. */
public class RNFetchBlobReq {
    public static final HashMap<String, RNFetchBlobProgressConfig> progressReport = new HashMap<>();
}
